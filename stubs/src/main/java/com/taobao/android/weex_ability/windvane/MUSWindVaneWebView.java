// Stand-in for the Weex 2 (MUS) SDK: WindVane web view facade over a MUS instance (no real web view; events are kept).
package com.taobao.android.weex_ability.windvane;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;
import com.taobao.android.weex_framework.MUSInstance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what is set on it and records fired events in a list instead of dispatching them, unlike
 * the SDK's web view: getView gives null, evaluateJavascript runs no script and hands any callback
 * null, loadUrl only stores the url and raises the loaded count, and back always answers false.
 */
public class MUSWindVaneWebView implements IWVWebView {
    private final MUSInstance instance;
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final List<String[]> firedEvents = new ArrayList<>();
    private String url;
    private String userAgent;
    private String dataOnActive;
    private boolean allowAllOpen;
    private boolean urlConfig = true;
    private boolean globalUrlConfig = true;
    private int pageLoadedCount;

    public MUSWindVaneWebView(MUSInstance instance) {
        this.instance = instance;
    }

    public MUSInstance getInstance() { return instance; }
    public List<String[]> getFiredEvents() { return new ArrayList<>(firedEvents); }

    @Override public void addJsObject(String name, Object obj) { jsObjects.put(name, obj); }
    @Override public Object getJsObject(String name) { return jsObjects.get(name); }
    @Override public boolean allowAllOpen() { return allowAllOpen; }
    @Override public void setAllowAllOpen(boolean allow) { this.allowAllOpen = allow; }
    @Override public boolean back() { return false; }
    @Override public boolean canUseGlobalUrlConfig() { return globalUrlConfig; }
    @Override public boolean canUseUrlConfig() { return urlConfig; }
    @Override public void setGlobalUrlConfigSwitch(boolean on) { this.globalUrlConfig = on; }
    @Override public void setUrlConfigSwitch(boolean on) { this.urlConfig = on; }
    @Override public void clearCache() { }
    @Override public void evaluateJavascript(String script) { }
    @Override public void evaluateJavascript(String script, ValueCallback<String> callback) { if (callback != null) callback.onReceiveValue(null); }
    @Override public void fireEvent(String event, String data) { firedEvents.add(new String[]{event, data}); }
    @Override public Context getContext() { return instance != null ? instance.getUIContext() : null; }
    @Override public Context _getContext() { return getContext(); }
    @Override public String getDataOnActive() { return dataOnActive; }
    @Override public void setDataOnActive(String data) { this.dataOnActive = data; }
    @Override public int getPageLoadedCount() { return pageLoadedCount; }
    @Override public String getUrl() { return url; }
    @Override public String getUserAgentString() { return userAgent; }
    @Override public void setUserAgentString(String ua) { this.userAgent = ua; }
    @Override public View getView() { return null; }
    @Override public void hideLoadingView() { }
    @Override public void showLoadingView() { }
    @Override public void loadUrl(String url) { this.url = url; pageLoadedCount++; }
    @Override public void refresh() { }
    @Override public boolean _post(Runnable runnable) { return new Handler(Looper.getMainLooper()).post(runnable); }

    public void destroy() {
        jsObjects.clear();
    }
}
