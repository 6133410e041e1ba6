package com.alibaba.wireless.detail_ng.widget.odyacht;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.ut.extra.webtrace.PopHybrid;
import com.alibaba.wireless.windvane.pha.preRender.PreRenderWebView;

public class H5SkuWebView extends PreRenderWebView implements PopHybrid {
    public H5SkuWebView(Context context) {
        super(context);
    }

    public H5SkuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5SkuWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only assigns the inherited realUrl field. This method itself starts no load.
     */
    public void setSkuUrl(String url) {
        realUrl = url;
    }

    /**
     * Whether this view is a pre-loaded one (kept ready before the sku panel opens); the page load
     * monitor reports loads of such views under its pre-load scene.
     */
    public boolean isPreLoad() {
        return isPreRender();
    }

    public void setPreLoad(boolean preLoad) {
        setPreRender(preLoad);
    }

}
