// Stand-in for the Weex (v1) SDK: one page instance. There is no JS engine, so a page asked to render
// reports the failure to its render listener and has no root component.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

public class WXSDKInstance {
    public static final String ERR_NO_ENGINE = "wx_no_engine";
    private final Context context;
    private WXComponent rootComponent;
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public WXComponent getRootComponent() {
        return rootComponent;
    }

    public Context getContext() {
        return context;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        if (renderListener != null) {
            renderListener.onException(this, ERR_NO_ENGINE, "no weex engine to render " + url);
        }
    }

    public void onViewAppear() {
    }

    public void onViewDisappear() {
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }
}
