package com.alibaba.wireless.container.prefetch.model;

import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

/**
 * The gateway request of one prefetch: API name, version, ecode/session flags and the filled
 * parameters (the map's entries).
 */
public class PFMtopApi extends MtopApi {
}
