/*
 * Hosts one MUSInstance page inside an Android Fragment: it builds an instance config from the
 * bundle URL, creates the instance, starts rendering by URL and adds the view the instance
 * produces to its render container. Arguments set up by newInstance feed doInit, which runs from
 * onCreateView or reloadInstance. Render, refresh and error callbacks are recorded in a
 * Weex2Trace, reported through MuisePageLogUtil or DataTrack and passed on to an optional outer
 * render listener. A render failure triggers a downgrade that destroys the instance and tells the
 * downgrade listener. Fragment lifecycle calls are forwarded to the current instance, which is
 * torn down in realDestroy.
 */
package com.alibaba.wireless.weex2.container;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.weex2.ability.WMAPMGeneratorAdapter;
import com.alibaba.wireless.weex2.monitor.Weex2Trace;
import com.taobao.android.alimuise.MUSHttpAdapter;
import com.taobao.android.alimuise.page.MUSPageCache;
import com.taobao.android.weex_framework.IMUSOnCreateViewListener;
import com.taobao.android.weex_framework.IMUSRenderListener;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.MUSEnvironment;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.MUSInstanceConfig;
import com.taobao.android.weex_framework.MUSInstanceFactory;
import com.taobao.android.weex_framework.listeners.IWeexReportInfoListener;
import com.taobao.android.weex_framework.ui.ISplashView;
import com.taobao.android.weex_framework.util.MUSLog;

import io.unicorn.adapter.UnicornAdapterJNI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeexV2Fragment extends Fragment implements IMUSRenderListener, IMUSOnCreateViewListener, IWeexReportInfoListener {
    public static final String FRAGMENT_TAG = "ali_mus_fragment_tag";
    public static final String MUS_NAVIGATION_ADAPTER = "ali_ms_navigation";
    protected static final String KEY_WLM_URL = "wlmUrl";
    protected static final String KEY_BUNDLE_URL = "bundleUrl";
    protected static final String KEY_INIT_DATA = "initData";
    protected static final String KEY_OPTIONS = "options";
    /**
     * Called by notifyDowngrade each time downgrade runs, whether or not a render container
     * exists.
     */
    protected OnMSDowngradeListener onDowngradeListener;
    protected FrameLayout debugContainer;
    /**
     * Set only at the end of doInit and cleared by realDestroy, downgrade and reloadInstance, so
     * every forwarding method checks it for null.
     */
    protected MUSInstance instance;
    protected FrameLayout rootContainer;
    protected FrameLayout renderContainer;
    /**
     * Lets onCreateView hand back the existing rootContainer while an instance is alive;
     * realDestroy resets it so the next onCreateView builds a new tree.
     */
    protected boolean viewCreated;
    protected boolean renderByUrlCalled; // 是否进入到renderByUrl流程
    protected IMUSRenderListener renderListener;
    protected Object navigationAdapter;
    protected String bundleUrl;
    protected String wlmUrl;
    protected long startTime;
    /**
     * Built once and cached by initMUSInstanceConfig; doInit stores the APM start-time map in it
     * after parsing the options.
     */
    MUSInstanceConfig instanceConfig;
    /**
     * When true, onDestroyView keeps the instance and view tree, so a later onCreateView returns
     * the same rootContainer and only onDestroy tears them down.
     */
    protected boolean retainViewAfterViewDestroy;
    /**
     * Set by downgrade only when no render container exists yet; initMUSInstanceConfig then
     * returns null so no normal config is built.
     */
    protected boolean downgrade;
    private Weex2Trace mTrace;

    public void fireEvent(String eventName, JSONObject data) {
        if (instance == null) {
            return;
        }
        // Sends with event type 1; dispatchEvent is the variant that lets the caller choose the
        // type.
        instance.fireEvent(1, eventName, data);
    }

    public void dispatchEvent(int type, String eventName, JSONObject data) {
        if (instance == null) {
            return;
        }
        instance.fireEvent(type, eventName, data);
    }

    /**
     * Returns null for a null or empty URL and when parsing throws, so callers must check for
     * null.
     */
    public static String getPath(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Uri uri = Uri.parse(url);
            return uri.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setRetainViewAfterViewDestroy(boolean retain) {
        this.retainViewAfterViewDestroy = retain;
    }

    public boolean isRetainViewAfterViewDestroy() {
        return this.retainViewAfterViewDestroy;
    }

    /**
     * The timestamp is taken before the arguments are built, so startTime covers the setup of this
     * fragment too. Options are stored as a JSON string, and doInit later parses them back into a
     * map of string values.
     */
    public static WeexV2Fragment newInstance(String wlmUrl, String bundleUrl, JSONObject initData, Map<String, String> options) {
        long now = System.currentTimeMillis();
        Bundle args = new Bundle();
        args.putString(KEY_WLM_URL, wlmUrl);
        args.putString(KEY_BUNDLE_URL, bundleUrl);
        if (initData != null) {
            args.putSerializable(KEY_INIT_DATA, initData);
        }
        if (options != null) {
            args.putString(KEY_OPTIONS, JSON.toJSONString(options));
        }
        WeexV2Fragment fragment = new WeexV2Fragment();
        fragment.setArguments(args);
        // Fills the fields straight away; a fragment rebuilt from its arguments without this call
        // starts with null URLs and a zero startTime, which doInit fills in.
        fragment.onFragmentConstruct(wlmUrl, bundleUrl, now);
        return fragment;
    }

    public void onFragmentConstruct(String wlmUrl, String bundleUrl, long now) {
        this.startTime = now;
        this.wlmUrl = wlmUrl;
        this.bundleUrl = bundleUrl;
    }

    /**
     * The adapter is applied to the current instance now, and doInit applies it again to every
     * instance it creates later, so it survives reloads.
     */
    public void setNavigationAdapter(Object navigationAdapter) {
        this.navigationAdapter = navigationAdapter;
        if (this.instance != null) {
            this.instance.setTag(MUS_NAVIGATION_ADAPTER, this.navigationAdapter);
        }
    }

    public void setRenderListener(IMUSRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public void updateViewPort() {
        if (instance == null) {
            return;
        }
        instance.updateViewport();
    }

    public String getOriginalUrl() {
        return getArguments().getString(KEY_WLM_URL);
    }

    public Weex2Trace getTrace() {
        return mTrace;
    }

    /**
     * The layout must provide render_container and debug_container. initMUSInstanceConfig needs
     * renderContainer to be set before doInit runs, which is why the lookups come first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view (see retainViewAfterViewDestroy) is returned as is, with its instance
        // still running.
        if (viewCreated) {
            return rootContainer;
        }
        viewCreated = true;
        renderByUrlCalled = false;
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.ali_fragment_mus_page, container, false);
        this.rootContainer = rootView;
        renderContainer = rootView.findViewById(R.id.render_container);
        debugContainer = rootView.findViewById(R.id.debug_container);
        doInit(inflater.getContext(), null);
        renderByUrlCalled = true;
        return rootView;
    }

    /**
     * Copies each value through String.valueOf, so a null value becomes the text "null"; a null or
     * empty object gives null rather than an empty map.
     */
    private Map<String, String> toStringMap(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }
        Map<String, String> stringMap = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            stringMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return stringMap;
    }

    /**
     * Order matters: the trace and config come first, then missing fields are taken from the
     * arguments, the instance is created, options are parsed, initData is resolved, and only after
     * renderByUrl are the listeners and navigation adapter attached. The instance field is
     * assigned last, so fireEvent and the lifecycle forwarders do nothing until then.
     * initDataFromCR, when not null, takes priority over the data stored in the arguments.
     */
    protected void doInit(Context context, JSONObject initDataFromCR) {
        mTrace = new Weex2Trace();
        mTrace.initSpan(getActivity());
        this.instanceConfig = initMUSInstanceConfig();

        Bundle args = getArguments();
        if (this.wlmUrl == null) {
            this.wlmUrl = args.getString(KEY_WLM_URL);
        }
        if (this.bundleUrl == null) {
            this.bundleUrl = args.getString(KEY_BUNDLE_URL);
        }
        // Zero means newInstance was not used, so the load is timed from now instead.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        MUSInstance instance = MUSInstanceFactory.getInstance().createInstance(context, instanceConfig);

        JSONObject ja = new JSONObject();
        ja.put("url", wlmUrl);
        ja.put("bundleUrl", this.bundleUrl);
        // Gives the page both URLs under the key instanceInfo, for example {"url": wlmUrl,
        // "bundleUrl": bundleUrl}.
        instance.addInstanceEnv("instanceInfo", ja.toJSONString());

        mTrace.instanceEnter(wlmUrl, instance.getInstanceId());
        String optionsJson = args.getString(KEY_OPTIONS);
        Map options = null;
        if (optionsJson != null) {
            try {
                // options is assigned before the numbers are parsed, so if a timestamp fails to
                // parse, the parsed options still reach renderByUrl and only the APM map is
                // skipped.
                options = JSON.parseObject(optionsJson);
                Map<String, Long> apmStandardMap = new HashMap<>();
                if (options.get("wxNavigationStart") != null) {
                    // The cast holds because newInstance serialised a Map<String, String>, so
                    // every value comes back as a string.
                    String wxNavigationStart = (String) options.get("wxNavigationStart");
                    if (wxNavigationStart != null) {
                        apmStandardMap.put("wxNavigationStart", Long.parseLong(wxNavigationStart));
                    }
                }
                if (options.get("ContainerStart") != null) {
                    // 如果有ContainerStart字段，显式设置ContainerStart
                    String containerStart = (String) options.get("ContainerStart");
                    if (containerStart != null) {
                        // A single value feeds both NavStart and ContainerStart; for example
                        // ContainerStart "1700" puts 1700 under both keys.
                        long containerStartInt = Long.parseLong(containerStart);
                        apmStandardMap.put("NavStart", containerStartInt);
                        apmStandardMap.put("ContainerStart", containerStartInt);
                    }
                }

                if (instanceConfig != null) {
                    instanceConfig.setApmStandardMap(apmStandardMap);
                }
            } catch (Exception e) {
                MUSLog.e(e);
            }
        }

        // Resolves the data in this order: the argument, then a JSONObject stored in the
        // arguments, then a HashMap copied into a new JSONObject; any other stored type leaves
        // initData null.
        JSONObject initData = initDataFromCR;
        if (initData == null) {
            Serializable dataFromActivityBundle = args.getSerializable(KEY_INIT_DATA);
            if (dataFromActivityBundle instanceof JSONObject) {
                initData = (JSONObject) dataFromActivityBundle;
            } else if (dataFromActivityBundle instanceof HashMap) {
                initData = new JSONObject();
                initData.putAll((Map<? extends String, ? extends Object>) dataFromActivityBundle);
            }
        }
        instance.renderByUrl(wlmUrl, this.bundleUrl, initData, options);
        mTrace.instanceStartLoad(wlmUrl, instance.getInstanceId());
        this.renderByUrlCalled = true;
        instance.registerRenderListener(this);
        instance.registerReportInfoListener(this);
        if (this.navigationAdapter != null) {
            instance.setTag(MUS_NAVIGATION_ADAPTER, this.navigationAdapter);
        }
        this.instance = instance;
    }

    /**
     * Returns null when there are no arguments, when no render container exists yet, after a
     * downgrade, or when the stored wlmUrl is empty. A non-null result is cached and returned on
     * later calls.
     */
    protected MUSInstanceConfig initMUSInstanceConfig() {
        if (this.instanceConfig != null) {
            return this.instanceConfig;
        }
        Bundle args = getArguments();
        if (args == null || renderContainer == null) {
            return null;
        }
        if (this.downgrade) {
            return null;
        }
        String wlmUrl = args.getString(KEY_WLM_URL);
        if (TextUtils.isEmpty(wlmUrl)) {
            return null;
        }

        String bundleUrl = args.getString(KEY_BUNDLE_URL);
        MUSInstanceConfig instanceConfig = new MUSInstanceConfig();

        // Defaults: show a loading progress bar, surface rendering and an opaque surface. Query
        // parameters on a hierarchical bundle URL can override each of them.
        String isLoading = "1";
        String renderMode = "surface";
        String opaque = "1";
        if (!TextUtils.isEmpty(bundleUrl)) {
            Uri uri = Uri.parse(bundleUrl);
            if (uri.isHierarchical()) {
                if (uri.getQueryParameter("renderMode") != null) {
                    renderMode = uri.getQueryParameter("renderMode");
                }
                // This read has no null guard, but a missing wx_opaque still leaves the surface
                // opaque, because only the exact value "0" switches opacity off below.
                opaque = uri.getQueryParameter("wx_opaque");
                if (uri.getQueryParameter("is_loading") != null) {
                    isLoading = uri.getQueryParameter("is_loading");
                }
            }
        }
        MUSInstanceConfig.MUSRenderType musRenderType = MUSInstanceConfig.MUSRenderType.MUSRenderTypeUnicorn;
        instanceConfig.setUseDomAPI(true);
        // Any renderMode other than "texture" keeps the surface default; for example, a bundle URL
        // with ?renderMode=texture&wx_opaque=0&is_loading=0 gives texture rendering, a non-opaque
        // surface and a blank splash with no progress bar.
        if ("texture".equals(renderMode)) {
            instanceConfig.setRenderMode(MUSInstanceConfig.RenderMode.texture);
        }
        if ("0".equals(opaque)) {
            instanceConfig.setOpaque(false);
        }

        instanceConfig.setApmGenerater(new WMAPMGeneratorAdapter());
        instanceConfig.setUnicornTraceMethods(UnicornAdapterJNI.instance().getTimelineTraceMethods());
        instanceConfig.setMusRenderType(musRenderType);
        instanceConfig.setSplashView(provideSplashScreen("1".equals(isLoading)));
        instanceConfig.setIsABTestWMCore(true);
        // The instance reports its root view through onCreateView(View), which adds it to
        // renderContainer.
        instanceConfig.setOnCreateViewListener(this);
        instanceConfig.setForceNewWXF(true);
        this.instanceConfig = instanceConfig;
        return this.instanceConfig;
    }

    private boolean isInWhiteList(String whiteList, String url) {
        if (TextUtils.isEmpty(whiteList) || TextUtils.isEmpty(url)) {
            return false;
        }
        String[] pages = whiteList.split(",");
        boolean isInWhiteList = false;
        Uri uri = Uri.parse(url);
        String targetPage = uri.getHost() + uri.getPath();
        for (String page : pages) {
            if (page.equals(targetPage)) {
                isInWhiteList = true;
                break;
            }
        }
        return isInWhiteList;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.instance != null) {
            this.instance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.instance != null) {
            this.instance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.instance != null) {
            this.instance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.instance != null) {
            this.instance.onActivityStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With retain set, teardown is left to onDestroy, so the same view and instance can be
        // handed back by onCreateView.
        if (!this.retainViewAfterViewDestroy) {
            realDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even after onDestroyView already tore things down; the null checks in realDestroy
        // make the second call do nothing.
        realDestroy();
    }

    /**
     * Resetting viewCreated makes the next onCreateView inflate a new layout and create a new
     * instance instead of reusing the cleared root.
     */
    private void realDestroy() {
        if (this.instance != null) {
            this.instance.destroy();
            this.instance = null;
        }

        if (this.rootContainer != null) {
            this.rootContainer.removeAllViews();
            this.rootContainer = null;
        }
        this.viewCreated = false;
    }

    public MUSInstance getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onForeground(MUSInstance instance) {
        if (this.renderListener != null) {
            this.renderListener.onForeground(instance);
        }
    }

    @Override
    public void onPrepareSuccess(MUSInstance instance) {
        if (this.renderListener != null) {
            this.renderListener.onPrepareSuccess(instance);
        }
    }

    /**
     * Does nothing before onCreateView has set renderContainer. Otherwise the old instance and its
     * view are removed before doInit builds a new one with the given data, which replaces the data
     * stored in the arguments.
     */
    public void reloadInstance(JSONObject initData) {
        if (this.renderContainer == null) {
            return;
        }
        if (this.instance != null) {
            this.instance.destroy();
            this.instance = null;
        }
        this.renderContainer.removeAllViews();
        doInit(getContext(), initData);
    }

    @Override
    public void onRenderSuccess(MUSInstance instance) {
        if (this.renderListener != null) {
            this.renderListener.onRenderSuccess(instance);
        }

        if (mTrace != null) {
            mTrace.instanceLoadFinished(wlmUrl, instance.getInstanceId());
        }
    }

    /**
     * The steps run in this order: a debug alert, an error report, then downgrade (which destroys
     * the instance and clears the container), then the outer listener. The cached page for the
     * original URL is removed so a later load does not reuse it.
     */
    @Override
    public void onRenderFailed(MUSInstance instance, int errorCode, String errorMsg, boolean isFatal) {
        this.alertMsg("Render Failed", "Code: " + errorCode + "\nMsg: \n" + errorMsg);
        MuisePageLogUtil.reportError(this.bundleUrl, errorMsg);
        downgrade();
        if (this.renderListener != null) {
            this.renderListener.onRenderFailed(instance, errorCode, errorMsg, isFatal);
        }

        // This local shadows the field: it holds the wlm URL used as the cache key, and the trace
        // below receives this key rather than the bundle URL field.
        String bundleUrl = getOriginalUrl();
        if (bundleUrl != null) {
            try {
                Uri bundleUri = Uri.parse(bundleUrl);
                if (MUSHttpAdapter.isBundledUrl(bundleUri)) {
                    // For URLs that MUSHttpAdapter treats as bundled, the query is dropped so that
                    // the key takes the same form as in the cache.
                    bundleUrl = bundleUri.buildUpon().clearQuery().toString();
                }
            } catch (Exception ex) {
                MUSLog.e(ex);
            }

            MUSPageCache.getInstance().removeCache(bundleUrl);
        }

        if (mTrace != null) {
            mTrace.instanceLoadFailed(bundleUrl, errorMsg, instance.getInstanceId());
        }
    }

    @Override
    public void onRefreshSuccess(MUSInstance instance) {
        // Measured from startTime, so it includes the time before onCreateView; for example
        // startTime 1000 and now 1850 report 850 ms.
        long duration = System.currentTimeMillis() - startTime;
        reportPerformance(duration);
        if (this.renderListener != null) {
            this.renderListener.onRefreshSuccess(instance);
        }
    }

    /**
     * Unlike onRenderFailed, this only alerts, reports and forwards; it neither downgrades nor
     * clears the page cache.
     */
    @Override
    public void onRefreshFailed(MUSInstance instance, int i, String s, boolean b) {
        alertMsg("Render Failed", "Code: " + i + "\nMsg: \n" + s);
        MuisePageLogUtil.reportError(this.bundleUrl, s);

        if (this.renderListener != null) {
            this.renderListener.onRefreshFailed(instance, i, s, b);
        }
    }

    @Override
    public void onJSException(MUSInstance instance, int errorCode, String errorMsg) {
        alertMsg("JS Exception", "Code: " + errorCode + "\nMsg: \n" + errorMsg);
        MuisePageLogUtil.reportError(this.bundleUrl, errorMsg);
        if (this.renderListener != null) {
            this.renderListener.onJSException(instance, errorCode, errorMsg);
        }
    }

    @Override
    public void onFatalException(MUSInstance musInstance, int errorCode, String errorMsg) {
        alertMsg("Fatal Error", "Code: " + errorCode + "\nMsg: \n" + errorMsg);
        MuisePageLogUtil.reportError(this.bundleUrl, errorMsg);

        if (this.renderListener != null) {
            this.renderListener.onFatalException(musInstance, errorCode, errorMsg);
        }
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getWlmUrl() {
        return wlmUrl;
    }

    /**
     * 仅在MUSEnvironment.isDebuggable()时弹窗
     */
    public final void alertMsg(final String title, final String content) {
        if (!MUSEnvironment.isDebuggable()) {
            return;
        }
        alertMsgImpl(title, content);
    }

    public void alertMsgImpl(final String title, final String content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title + "(Debug包提示)");
        dialog.setMessage(content);
        dialog.show();
    }

    /**
     * Skips the report when there is no bundle URL or no live instance. The getPerformance(1)
     * result is reported as the fps figure, and the path stays empty if the bundle URL fails to
     * parse.
     */
    private void reportPerformance(long duration) {
        if (this.bundleUrl == null) {
            return;
        }
        if (this.getInstance() == null) {
            return;
        }
        double fps = this.getInstance().getPerformance(1);
        String musePath = "";
        try {
            Uri uri = Uri.parse(this.bundleUrl);
            musePath = uri.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MuisePageLogUtil.report(duration, fps, musePath);

    }

    @Override
    public void onDestroyed(MUSDKInstance instance) {
        reportUnicornRenderTime(instance);
        if (this.renderListener != null) {
            this.renderListener.onDestroyed(instance);
        }
        if (mTrace != null) {
            mTrace.instanceDestroy(wlmUrl, instance.getInstanceId());
        }
    }

    /**
     * Reports the gap between the first-screen timestamp and startTime, for example 5300 − 5000 =
     * 300; a timestamp of zero or less means no first frame was recorded, so nothing is sent.
     */
    private void reportUnicornRenderTime(MUSDKInstance instance) {
        if (instance == null) {
            return;
        }
        try {
            long startRenderTime = UnicornAdapterJNI.instance().getUnicornMuiseFirstScreenTimeStamp(instance.getInstanceId());
            if (startRenderTime > 0) {
                long renderCost = startRenderTime - this.startTime;
                MuisePageLogUtil.reportUnicornRender(renderCost, this.bundleUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the view does not exist yet, the flag is recorded so that initMUSInstanceConfig refuses
     * to build a config later. Otherwise the rendered view is removed. The listener is notified in
     * both cases.
     */
    public void downgrade() {
        if (this.instance != null) {
            this.instance.destroy();
            this.instance = null;
        }

        if (this.renderContainer == null) {
            downgrade = true;
            notifyDowngrade();
            return;
        }

        this.renderContainer.removeAllViews();
        notifyDowngrade();
    }

    private void notifyDowngrade() {
        if (onDowngradeListener != null) {
            onDowngradeListener.onDowngrade();
        }
    }

    /**
     * With needProgress false the splash is an empty, full-size frame with no background; with it
     * true it has a white background and a centred ProgressBar.
     */
    public ISplashView provideSplashScreen(boolean needProgress) {
        return new ISplashView() {
            @Override
            public View createSplashView(Context context, Bundle bundle) {
                FrameLayout splashView = new FrameLayout(context);
                FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                splashView.setLayoutParams(vlp);
                if (!needProgress) {
                    return splashView;
                }
                splashView.setBackgroundColor(Color.WHITE);
                ProgressBar progressBar = new ProgressBar(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(lp);
                splashView.addView(progressBar);
                return splashView;
            }

            @Override
            public void transitionToFlutter(Runnable playTransitionAnimation) {
                // Runs the animation straight away, with no extra splash handling.
                playTransitionAnimation.run();
            }
        };
    }

    /**
     * The instance's view fills renderContainer and ignores system window insets; a null view is
     * ignored.
     */
    @Override
    public void onCreateView(View view) {
        if (null != view) {
            view.setFitsSystemWindows(false);
            renderContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void reportInfo(Map<String, Object> info) {
        sendWhiteScreenInfo(info, this.getBundleUrl(), this.startTime);
    }

    /**
     * Does nothing unless wxUnicornAreaCoverage is a String. A missing or non-numeric
     * wxInteraction throws inside the try block, so nothing is sent. For example, coverage "85",
     * wxInteraction "2400" and startTime 2000 send coverage 85 and wxInteraction 400.
     */
    public static void sendWhiteScreenInfo(Map<String, Object> info, String bundleUrl, long startTime) {
        Object coverageObj = info.get("wxUnicornAreaCoverage");
        if (!(coverageObj instanceof String)) {
            return;
        }

        try {
            int coverage = Integer.parseInt((String) coverageObj);
            long wxInteractionDiff = Long.parseLong((String) info.get("wxInteraction")) - startTime;
            Map<String, String> kv = new HashMap<>();
            kv.put("bundleUrl", bundleUrl);
            kv.put("coverage", coverage + "");
            kv.put("wxInteraction", wxInteractionDiff + "");
            DataTrack.getInstance().customEvent("", "weex2perf", kv);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnDowngradeListener(OnMSDowngradeListener onDowngradeListener) {
        this.onDowngradeListener = onDowngradeListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.instance != null) {
            this.instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Always reports the back press as not handled, so the host handles it itself.
     */
    public boolean onBackPressed() {
        return false;
    }

}
