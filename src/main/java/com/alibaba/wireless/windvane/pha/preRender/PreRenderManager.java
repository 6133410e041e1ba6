package com.alibaba.wireless.windvane.pha.preRender;

/**
 * The app-wide keeper of pre-rendered H5 pages (offer detail SKU panels and the like).
 */
public class PreRenderManager extends BasePreInitManager<PreRenderWebView> {

    private static final PreRenderManager INSTANCE = new PreRenderManager();

    private PreRenderManager() {
    }

    public static PreRenderManager getInstance() {
        return INSTANCE;
    }
}
