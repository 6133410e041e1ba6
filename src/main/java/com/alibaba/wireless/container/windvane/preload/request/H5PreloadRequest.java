package com.alibaba.wireless.container.windvane.preload.request;

import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

/**
 * A gateway request that an H5 page's data is preloaded with. Two requests with the same API,
 * version, flags and parameters are equal, so a page asking again finds the preloaded answer.
 */
public class H5PreloadRequest extends MtopApi {
}
