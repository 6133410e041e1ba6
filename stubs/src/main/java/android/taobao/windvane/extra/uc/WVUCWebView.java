// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IPreRenderWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The container web view: a system WebView that owns its page's plugins (WVPluginEntryManager),
 * fires events to the page as "WV.Event" DOM events and keeps the loading-view state.
 */
public class WVUCWebView extends WebView implements IWVWebView, IPreRenderWebView {
    private static volatile String sBizCode;
    private static volatile boolean sUseSystemWebViewOnce;

    protected WVPluginEntryManager entryManager;
    private WVUIModel wvUIModel = new WVUIModel();
    /** Main-thread handler of the container; interaction helpers post their messages to it. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The page client last set through setWebViewClient. */
    protected WebViewClient webViewClient;
    /** Scripts run at the start of every page (see injectJsEarly). */
    private final List<String> earlyScripts = new ArrayList<>();
    private final Map<String, Object> jsObjects = new HashMap<>();
    private String dataOnActive;
    private boolean allowAllOpen;
    private boolean urlConfigSwitch = true;
    private boolean globalUrlConfigSwitch = true;
    private int pageLoadedCount;
    private boolean statusBarImmersive;
    private boolean preRender;
    private Map<String, String> options;
    /** The context the page works in; setOuterContext points it at the activity that shows the view. */
    protected Context context;

    public WVUCWebView(Context context) {
        super(context);
        setup();
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public WVUCWebView(Context context, Map<String, String> options) {
        super(context);
        this.options = options;
        setup();
    }

    private void setup() {
        context = getContext();
        entryManager = new WVPluginEntryManager(getContext(), this);
        WVStandardEventCenter.register(this);
        sUseSystemWebViewOnce = false;
    }

    public void setOuterContext(Context context) {
        this.context = context;
    }

    public static void setBizCode(String bizCode) {
        sBizCode = bizCode;
    }

    public static String getBizCode() {
        return sBizCode;
    }

    public static void setUseSystemWebViewOnce(boolean once) {
        sUseSystemWebViewOnce = once;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public WVPluginEntryManager getEntryManager() {
        return entryManager;
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    /** Replaces the UI model; null keeps the current one. */
    public void setWvUIModel(WVUIModel model) {
        if (model != null) {
            wvUIModel = model;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(com.uc.webview.export.WebChromeClient client) {
        if (client instanceof WVUCWebChromeClient) {
            ((WVUCWebChromeClient) client).setWebView(this);
        }
        super.setWebChromeClient(client);
    }

    /** The engine this view runs on (WebView.CORE_TYPE_*). */
    public int getCoreType() {
        return getCurrentViewCoreType();
    }

    /** The context the page works in: the outer context when one was set, else the view's own. */
    public Context getCurrentContext() {
        return context != null ? context : getContext();
    }

    /** The url of the page shown now, or null before any load. */
    public String getCurrentUrl() {
        return getUrl();
    }

    /** True until destroy() has run. */
    public boolean isLive() {
        return !isDestroied();
    }

    /**
     * Queues a script to run at the start of every page this view loads (it runs on the next page
     * start and each one after). Empty scripts are ignored.
     */
    public void injectJsEarly(String script) {
        if (script == null || script.trim().isEmpty()) {
            return;
        }
        synchronized (earlyScripts) {
            earlyScripts.add(script);
        }
    }

    /** Runs the scripts queued by injectJsEarly; the page client calls it when a page starts. */
    public void runEarlyScripts() {
        List<String> scripts;
        synchronized (earlyScripts) {
            scripts = new ArrayList<>(earlyScripts);
        }
        for (String script : scripts) {
            evaluateJavascript(script);
        }
    }

    public void setStatusBarImmersive(boolean immersive) {
        statusBarImmersive = immersive;
    }

    public boolean isStatusBarImmersive() {
        return statusBarImmersive;
    }

    public void setPreRender(boolean preRender) {
        this.preRender = preRender;
    }

    @Override
    public boolean isPreRender() {
        return preRender;
    }

    @Override
    public void addJsObject(String name, Object obj) {
        jsObjects.put(name, obj);
    }

    @Override
    public Object getJsObject(String name) {
        return jsObjects.get(name);
    }

    @Override
    public boolean allowAllOpen() {
        return allowAllOpen;
    }

    @Override
    public void setAllowAllOpen(boolean allow) {
        allowAllOpen = allow;
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return globalUrlConfigSwitch;
    }

    @Override
    public boolean canUseUrlConfig() {
        return urlConfigSwitch;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean on) {
        globalUrlConfigSwitch = on;
    }

    @Override
    public void setUrlConfigSwitch(boolean on) {
        urlConfigSwitch = on;
    }

    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        String s = script != null && script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        super.evaluateJavascript(s, callback);
    }

    @Override
    public void fireEvent(String event, String data) {
        String detail = data == null || data.isEmpty() ? "{}" : data;
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ",{detail:" + detail + "}));");
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public int getPageLoadedCount() {
        return pageLoadedCount;
    }

    /** Called by the page client when a page finished loading. */
    public void onPageLoaded() {
        pageLoadedCount++;
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
        wvUIModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        wvUIModel.hideLoadingView();
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public Context _getContext() {
        Context c = getContext();
        while (c instanceof android.content.MutableContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    @Override
    public boolean _post(Runnable runnable) {
        return post(runnable);
    }

    @Override
    public void destroy() {
        WVStandardEventCenter.unregister(this);
        if (entryManager != null) {
            entryManager.onDestroy();
        }
        super.destroy();
    }
}
