/*
 * Builds a WindVane UC web view with this app's defaults. Every constructor calls init(), which
 * does the following: it registers the view with AliWebMonitor and creates its AliWvControl
 * context; it installs AliWebViewClient and AliWebChromeClient; it picks a JS bridge by core type;
 * and it sets up the user agent, long press, scroll tracking, downloads, the progress bar,
 * navigation timing tags and DOM-start scripts. loadUrl, postUrl and loadDataWithBaseURL share one
 * pipeline: drop forbidden URLs, maybe enable content debugging, rewrite the URL, record it in
 * mLastUrl and hand it to the AliWebViewClient, then load and stamp the end time. destroy()
 * reports, detaches and releases helpers, and mIsFinishing is read by AliWebChromeClient to
 * suppress alerts.
 */
package com.alibaba.wireless.windvane.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsHandler;
import com.alibaba.wireless.windvane.AliWvUcJsHandler;
import com.alibaba.wireless.windvane.Interaction.DownloadListenerFactory;
import com.alibaba.wireless.windvane.Interaction.DownloadListenerImpl;
import com.alibaba.wireless.windvane.Interaction.LongPressInteraction;
import com.alibaba.wireless.windvane.Interaction.WVInteractionManager;
import com.alibaba.wireless.windvane.core.AliWVContextManager;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.core.AliWvControl;
import com.alibaba.wireless.windvane.init.AliUCSoSettings;
import com.alibaba.wireless.windvane.monitor.AliWebMonitor;
import com.alibaba.wireless.windvane.monitor.IWebScrollTracker;
import com.alibaba.wireless.windvane.monitor.WebScrollTrackerImpl;
import com.alibaba.wireless.windvane.script.AliWVGlobalScriptsManager;
import com.alibaba.wireless.windvane.script.WVImmersiveUtil;
import com.alibaba.wireless.windvane.sp.WVSp;
import com.alibaba.wireless.windvane.util.UriUtils;
import com.alibaba.wireless.windvane.util.WVUserAgentHelper;
import com.alibaba.wireless.windvane.view.ProgressBarContainer;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AliWebView extends WVUCWebView {

    private static final String TAG = "windvane";

    static {
        // Runs once when the class loads, before any instance's super constructor, so the UC
        // settings are in place for the first view.
        AliUCSoSettings.setup();
    }

    public static final int WEBVIEW_NAV_START_TIME_TAG = R.id.WEBVIEW_NAV_START_TIME_TAG;

    private String callBackEvent = null;
    private Context mContext;

    /**
     * init() reads this through getScene() before any setter can run, so the enter event never
     * reports "Pop" unless getScene is overridden.
     */
    private boolean mIsPop = false;

    private AliWvContext mWebContext;

    private JsHandlerInterface jsBridge;

    private String mLastUrl;
    private boolean isSetUcSetting;

    private long webViewInitStartTime;
    private long webViewInitEndTime;

    private WeakReference<Fragment> fragmentWeakReference;

    private InteractionListener mInteractionListener;

    /**
     * Always false while init() runs because the setter can only be called after construction, so
     * the bar is always created; setting it later only makes setProgress a no-op.
     */
    private boolean forbidProgressBar = false;
    private ProgressBarContainer progressBar;

    /**
     * Set once and never cleared; AliWebChromeClient drops JS alerts once this is true.
     */
    private boolean mIsFinishing;

    private LongPressInteraction mLongPressHandler;
    protected IWebScrollTracker mWebScrollTracker;
    // webview id, auto generate
    private final String mWebViewId = String.valueOf(hashCode());

    public AliWebView(Context context, Map<String, String> options) {
        super(context, options);
        Log.i(TAG, "AliWebView initView AliWebView2");
        mContext = context;
        init();
    }

    public AliWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public AliWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AliWebView(Context context) {
        super(context);
        Log.i(TAG, "AliWebView initView AliWebView2");
        mContext = context;
        init();
    }

    /**
     * The flag is global and reset here, so only the first view created after it is raised clears
     * the cache.
     */
    private void setCacheStrategy() {
        if (AliWVContextManager.isNeedClearCache()) {
            clearCache(true);
            AliWVContextManager.setNeedClearCache(false);
        }
    }

    public boolean isPop() {
        return mIsPop;
    }

    public void setIsPop(boolean isPop) {
        this.mIsPop = isPop;
    }

    public void attachFragment(Fragment fragment) {
        fragmentWeakReference = new WeakReference<Fragment>(fragment);
    }

    public WeakReference<Fragment> getFragmentWeakReference() {
        return fragmentWeakReference;
    }

    private void init() {
        String scene = getScene();
        // No load has happened yet, so the URL passed here is still null; mWebViewId pairs this
        // call with webviewDestroy in destroy().
        AliWebMonitor.INSTANCE().webviewEnter(getLastUrl(), scene, mWebViewId);
        webViewInitStartTime = System.currentTimeMillis();
        mWebContext = new AliWvControl(this);

        // Setup basic functionality.
        WebSettings settings = getSettings();
        setCacheStrategy();
        setWebViewClient(new AliWebViewClient(mContext));

        setWebChromeClient(new AliWebChromeClient(mContext));

        // Stops file URLs from reaching other file or any other origin through script.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        int coreType = getCoreType();
        // 1: uc3 core, 3: uc4 core, anything else is the system core
        if (coreType != 1 && coreType != 3) {

            Log.i(TAG, "AliWebView getCoreType coreType: chrome");
            jsBridge = new AliWvJsHandler(this);
        } else {

            if (coreType == 1) {
                Log.i(TAG, "AliWebView getCoreType coreType: uc3");
            }
            if (coreType == 3) {
                Log.i(TAG, "AliWebView getCoreType coreType: uc4");
            }
            jsBridge = new AliWvUcJsHandler(this);
        }
        // Page scripts reach whichever bridge was chosen above under the name "ali1688".
        addJavascriptInterface(jsBridge, "ali1688");

        getCoreView().setVerticalScrollBarEnabled(false);
        getCoreView().setHorizontalScrollBarEnabled(false);
        getCoreView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        String ua = settings.getUserAgentString();
        // The helper receives the engine's default user agent and its result replaces it.
        settings.setUserAgentString(WVUserAgentHelper.getUserAgent(ua));

        LongPressInteraction.Creator impl = WVInteractionManager.INSTANCE().getImpl(LongPressInteraction.Creator.class);
        if (impl != null) {
            // mHandler comes from the WindVane superclass.
            mLongPressHandler = impl.create(this, mHandler);
        }

        setOnLongClickListener(v -> {
            if (mLongPressHandler != null) {
                return mLongPressHandler.onLongClick(v);
            }
            // With no handler the long click is still consumed, so the default long-press behavior
            // does not run.
            return true;
        });
        mWebScrollTracker = new WebScrollTrackerImpl();
        setDownloadListener(getDownloadListener());
        if (!forbidProgressBar) {
            progressBar = new ProgressBarContainer(getContext(), this);
        }

        if (getContext() instanceof Activity) {
            Intent intent = ((Activity) getContext()).getIntent();
            if (intent != null) {
                // Defaults to 0 when the launching intent has no start-time extra; both times are
                // stored as boxed longs in view tags.
                long nav_start_time = intent.getLongExtra("NAV_TO_URL_START_TIME", 0);
                long init_time = System.currentTimeMillis();
                setTag(R.id.webview_nav_start_time, nav_start_time);
                setTag(R.id.webview_init_time, init_time);
            }
        }
        // Injected before any load, so the DOM-start scripts apply from the first page.
        injectJsEarly(AliWVGlobalScriptsManager.getScriptsOnDomStart(mContext, null));
    }

    /**
     * init DownloadListener
     *
     * @return the registered download listener, or the default one
     */
    private DownloadListener getDownloadListener() {
        // A registered factory wins over the default listener; both receive getCurrentContext().
        Context activity = getCurrentContext();
        DownloadListenerFactory impl = WVInteractionManager.INSTANCE().getImpl(DownloadListenerFactory.class);
        if (impl != null) {
            return impl.create(activity);
        }
        return new DownloadListenerImpl(activity);
    }

    public void setProgress(int progress) {
        // Called from AliWebChromeClient.onProgressChanged with the engine's progress value.
        if (progressBar != null && !forbidProgressBar) {
            progressBar.setProgress(progress);
        }
    }

    public boolean isFinishing() {
        return mIsFinishing;
    }

    public void setIsFinishing() {
        mIsFinishing = true;
    }

    private void setUCSetting() {

        // Runs at most once per instance, on the first load through any of the three load methods.
        if (isSetUcSetting) {
            return;
        }
        isSetUcSetting = true;

        if (getCoreType() != 2 && !TextUtils.isEmpty(mLastUrl)) {

            Context context = getCurrentContext();
            boolean isActivity = context instanceof Activity;
        }
    }

    @Deprecated
    public void clearLongClickListener() {
        getCoreView().setOnLongClickListener(null);
    }

    public void initWebContext() {
        // Publishes this view's context to the manager; destroy() clears it again.
        AliWVContextManager.set(mWebContext);
    }

    public AliWvContext getAliWebContext() {
        return mWebContext;
    }

    @Deprecated
    public JsHandlerInterface getJsBridge() {
        return jsBridge;
    }

    @Deprecated
    public JsHandlerInterface getJsBridage() {
        return jsBridge;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's up event is intercepted. If the page registered a callback event, it
        // receives {"status": true} and the key is consumed; otherwise default handling runs.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (callBackEvent != null) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("status", true);
                AliWvJSNativeResult result = new AliWvJSNativeResult();
                result.data = data;
                fireEvent(callBackEvent, result.toString());
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void postUrl(String url, byte[] postData) {
        // The check uses the URL as given, before the scheme rewrite below.
        if (isUrlForbidden(url)) {
            return;
        }

        checkDebuggable();

        url = UriUtils.changeUrlSchemeToHttps(url);
        mLastUrl = url;
        // Here setUCSetting runs before the client is given the main-frame URL; loadUrl does these
        // two steps in the reverse order.
        setUCSetting();

        if (webViewClient instanceof AliWebViewClient) {
            ((AliWebViewClient) webViewClient).setMainFrameUrl(mLastUrl);
        }

        super.postUrl(url, postData);
        // Stamped after the engine call returns; getWebViewInitTime measures from construction to
        // this point.
        webViewInitEndTime = System.currentTimeMillis();
    }

    @Override
    public void loadUrl(String url) {
        if (isUrlForbidden(url)) {
            return;
        }

        checkDebuggable();

        mLastUrl = UriUtils.changeUrlSchemeToHttps(url);
        // changeHost returns null unless the host matches, so most URLs keep the rewritten value.
        String changeHost = changeHost(mLastUrl);
        if (!TextUtils.isEmpty(changeHost)) {
            mLastUrl = changeHost;
        }
        if (webViewClient instanceof AliWebViewClient) {
            ((AliWebViewClient) webViewClient).setMainFrameUrl(mLastUrl);
        }

        setUCSetting();

        // Goes through loadUrlInternal, which may add a request header.
        loadUrlInternal(mLastUrl);
        webViewInitEndTime = System.currentTimeMillis();
    }

    private boolean isUrlForbidden(String url) {
        // Release builds always check; debug builds check only when the enableWhiteListInterceptor
        // preference is set. A URL is blocked only if it is http or https, not trusted by
        // WindVaneSDK and not whitelisted, so null and non-http URLs always pass.
        if (!Global.isDebug() || WVSp.getInstance().getBoolean("enableWhiteListInterceptor")) {
            if ((isHttpUrl(url)) && !WindVaneSDK.isTrustedUrl(url) && !isInWhiteList(url)) {
                UTLog.customEvent("Windvane_Forbid_Url", "9001", url);
                // Blocked loads log a custom UT event with the URL and show a toast, and the
                // caller returns without loading.
                ToastUtil.showToast("不支持该域名");
                return true;
            }
        }

        return false;
    }

    /**
     * For one host, and only while the force-grey preference is on, the load carries the header
     * x-air-grey: true. Any exception during the lookup leaves isForce false and the URL loads
     * plainly.
     */
    private void loadUrlInternal(String url) {
        Uri uri = Uri.parse(url);
        boolean isForce = false;
        try {
            String directs = uri.getHost();
            if ("air.1688.com".equals(directs)) {
                isForce = WVSp.getInstance().isAirDomainForceGrey();
            }
        } catch (Exception e) {
            Log.e(TAG, "loadUrlInternal: " + e.getMessage());
        }
        if (isForce) {
            Map<String, String> tmpMap = new HashMap<String, String>();
            tmpMap.put("x-air-grey", "true");
            super.loadUrl(url, tmpMap);
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Same pipeline as postUrl, with baseUrl as the URL that is checked, rewritten and
        // recorded.
        if (isUrlForbidden(baseUrl)) {
            return;
        }

        checkDebuggable();

        baseUrl = UriUtils.changeUrlSchemeToHttps(baseUrl);
        mLastUrl = baseUrl;
        setUCSetting();
        if (webViewClient instanceof AliWebViewClient) {
            ((AliWebViewClient) webViewClient).setMainFrameUrl(mLastUrl);
        }

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        webViewInitEndTime = System.currentTimeMillis();
    }

    public long getWebViewStartInitTime() {
        return webViewInitStartTime;
    }

    public long getWebViewInitTime() {
        // Example: start 1000 and end 1250 gives 250 ms; before any load the end is 0, so the
        // result is negative.
        return webViewInitEndTime - webViewInitStartTime;
    }

    public void setForbidProgressBar(boolean forbid) {
        forbidProgressBar = forbid;
    }

    private void checkDebuggable() {
        // Only release builds with the preference on enable it; the call is static, so it is not
        // limited to this view, and nothing here turns it back off.
        if (!Global.isDebug() && WVSp.getInstance().isReleaseDebugable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private String changeHost(String url) {
        String changeUrl = null;
        String host = Uri.parse(url).getHost();
        if ("view.m.1688.com".equals(host)) {
            // replaceFirst changes only the first occurrence of the host text, normally the host
            // part itself; the result goes back to loadUrl, which treats null or empty as no
            // change.
            changeUrl = url.replaceFirst(host, "view.1688.com");
        }
        return changeUrl;
    }

    public String getLastUrl() {
        return mLastUrl;
    }

    public long getPageCostTime() {
        return 0;
    }

    @Override
    public void destroy() {
        // Reports the core type and URL before teardown, while the view can still answer them.
        Map<String, String> map = new HashMap<String, String>();
        map.put("coreType", String.valueOf(getCoreType()));
        map.put("url", getCurrentUrl());
        DataTrack.getInstance().customEvent("uccore", "coreType", map);
        String scene = getScene();
        AliWebMonitor.INSTANCE().webviewDestroy(getUrl(), getTitle(), scene, mWebViewId);
        removeAllViews();
        // Assumes any parent is a ViewGroup, so the view leaves the hierarchy before the engine is
        // destroyed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        try {
            super.destroy();
        } catch (Throwable e) {
            Log.e(TAG, "AliWebView.destroy(): " + e.getMessage());
        }

        AliWVContextManager.clear(mWebContext);

        mContext = null;
        if (mLongPressHandler != null) {
            mLongPressHandler.destroy();
            mLongPressHandler = null;
        }
        if (mWebScrollTracker != null) {
            mWebScrollTracker.destroy();
            mWebScrollTracker = null;
        }
    }

    /**
     * Check UC Core is at start of history
     */

    public boolean startOfHistory() {
        // Index 0 is the oldest history entry; the result is true only when the current URL equals
        // it, and false when that entry is absent.
        WebHistoryItem item = copyBackForwardList().getItemAtIndex(0);
        if (item != null) {
            String url = item.getUrl();
            String currentUrl = getUrl();
            return currentUrl.equals(url);
        }
        return false;
    }

    public void setCallBackEvent(String callBackEvent) {
        // Passing null stops dispatchKeyEvent from intercepting the back key.
        this.callBackEvent = callBackEvent;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // In all four overloads, an exception from the engine is logged and null is returned,
        // meaning no action mode was started.
        try {
            return super.startActionMode(callback);
        } catch (Exception e) {
            Log.e(TAG, "startActionMode: " + e.getMessage());
            return null;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        try {
            return super.startActionMode(callback, type);
        } catch (Exception e) {
            Log.e(TAG, "startActionMode: " + e.getMessage());
            return null;
        }
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        try {
            return super.startActionModeForChild(originalView, callback);
        } catch (Exception e) {
            Log.e(TAG, "startActionModeForChild: " + e.getMessage());
            return null;
        }
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        try {
            return super.startActionModeForChild(originalView, callback, type);
        } catch (Exception e) {
            Log.e(TAG, "startActionModeForChild: " + e.getMessage());
            return null;
        }
    }

    public String objectToString() {
        // Produces the default Object form from the class name and hash code, regardless of any
        // toString override.
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.mInteractionListener = interactionListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener's return value is ignored; the result always comes from super, after the
        // listener and the scroll tracker have seen the event.
        if (mInteractionListener != null) {
            mInteractionListener.onInterceptTouchEvent(ev);
        }
        if (mWebScrollTracker != null) {
            mWebScrollTracker.trackWebScroll(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
        super.OnScrollChanged(l, t, oldl, oldt);
        // Forwarded after the superclass has processed the scroll.
        if (mInteractionListener != null) {
            mInteractionListener.OnScrollChanged(l, t, oldl, oldt);
        }
    }

    private boolean isInWhiteList(String url) {
        // Empty input, and any exception from the interceptor lookup, count as not whitelisted.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            // A URL is whitelisted when the "white_list" interceptor says it should not intercept
            // it.
            return !Navn.from().getInterceptor("white_list").shouldIntercept(mContext, uri, null);
        } catch (Exception e) {
            Log.e(TAG, "isInWhiteList: " + e.getMessage());
        }
        return false;
    }

    public boolean isHttpUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        // Only hierarchical URIs with the exact lowercase schemes "http" or "https" match; for
        // example, a "mailto:" URI is opaque and returns false.
        if (uri != null && uri.isHierarchical()) {
            String scheme = uri.getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }
        return false;
    }

    @Override
    public void setStatusBarImmersive(boolean statusBarImmersive) {
        // Injects only on the change from off to on, so repeated true calls do not inject the
        // safe-area script again; this check must run before super updates the state.
        if (!isStatusBarImmersive() && statusBarImmersive) {
            String safeAreaInsetCode = WVImmersiveUtil.getSafeAreaInsetCode(getCurrentContext());
            if (!TextUtils.isEmpty(safeAreaInsetCode)) {
                injectJsEarly(safeAreaInsetCode);
            }
        }
        super.setStatusBarImmersive(statusBarImmersive);
    }

    public WVPluginEntryManager getWVPluginEntryManager() {
        return entryManager;
    }

    protected String getScene() {
        // Pop takes precedence over PHA. PHA is matched by exact runtime class name, so a subclass
        // of that view reports Normal.
        if (isPop()) {
            return "Pop";
        } else {
            if ("com.alibaba.wireless.windvane.pha.webview.PHAWVUCWebView".equals(getClass().getName())) {
                return "PHA";
            } else {
                return "Normal";
            }
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and setting null stops forwarding.
     */
    public interface InteractionListener {
        void OnScrollChanged(int l, int t, int oldl, int oldt);

        boolean onInterceptTouchEvent(MotionEvent ev);
    }
}
