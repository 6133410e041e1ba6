package com.alibaba.wireless.actwindow.view;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one SingleWebView per scene name so a page can be shown again without reloading. A view
 * lives until destroyWebView is called for its scene. An empty scene always gets a fresh view.
 */
public final class SingleWebViewProvider {

    private static final Map<String, SingleWebView> sWebViews = new HashMap<>();

    private SingleWebViewProvider() {
    }

    public static synchronized SingleWebView getWebView(String scene, Context context, Map<String, String> params) {
        if (!TextUtils.isEmpty(scene)) {
            SingleWebView cached = sWebViews.get(scene);
            if (cached != null) {
                return cached;
            }
        }
        // The view is built on a wrapper so setOuterContext can later point it at another activity.
        SingleWebView webView = new SingleWebView(new MutableContextWrapper(context), params);
        if (!TextUtils.isEmpty(scene)) {
            sWebViews.put(scene, webView);
        }
        return webView;
    }

    public static synchronized boolean hasWebView(String scene) {
        return scene != null && sWebViews.containsKey(scene);
    }

    public static synchronized void destroyWebView(String scene) {
        if (scene == null) {
            return;
        }
        SingleWebView webView = sWebViews.remove(scene);
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
