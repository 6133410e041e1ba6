package com.alibaba.wireless.container.windvane.preload.request;

import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

/**
 * Asks the gateway for the CDN resources (scripts, styles) that H5 pages load, so that they can be
 * fetched into memory ahead of the pages; the answer's data holds "cdnList", a JSON array of URLs.
 */
public class H5ResourcePreloadRequest extends MtopApi {
    public H5ResourcePreloadRequest() {
        API_NAME = "mtop.wireless.h5.resource.preload.list";
        VERSION = "1.0";
    }
}
