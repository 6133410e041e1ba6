/*
 * Holds one eagerly created, process-wide BasePreInitManager instance typed for H5SkuWebView
 * objects.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht;

import com.alibaba.wireless.windvane.pha.preRender.BasePreInitManager;

public class H5SkuPreRenderManager extends BasePreInitManager<H5SkuWebView> {

    private H5SkuPreRenderManager() {
    }

    private static H5SkuPreRenderManager INSTANCE = new H5SkuPreRenderManager();

    public static H5SkuPreRenderManager getInstance() {
        return INSTANCE;
    }
}
