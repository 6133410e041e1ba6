package com.alibaba.wireless.weex.module.stream;

import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

/**
 * A gateway API request described by a page/component "dataBinding" (api name, version and
 * parameters).
 */
public class AliWeexMtopApi extends MtopApi {
}
