// Stand-in for the Weex 2 (MUS) SDK: a page instance without a JS engine: it keeps tags, env and listeners, gives the
// caller an empty FrameLayout, and reports every render/refresh as failed because no bundle can be loaded here.
package com.taobao.android.weex_framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.weex_framework.listeners.IWeexReportInfoListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Has no JS engine, unlike the SDK's instance, which loads and runs the bundle: render and
 * renderByUrl only hand an empty FrameLayout to the config's create-view listener (when a context
 * exists), then post onRenderFailed with ERROR_NO_ENGINE to the main thread; refresh posts
 * onRefreshFailed the same way. fireEvent only records the event, and the activity hooks and
 * updateViewport do nothing, while getPerformance always gives 0.
 */
public class MUSDKInstance implements MUSInstance {
    public static final int ERROR_NO_ENGINE = -1;
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int instanceId = sNextId.getAndIncrement();
    private final Context context;
    private final MUSInstanceConfig config;
    private final Map<String, Object> tags = new HashMap<>();
    private final Map<String, String> env = new HashMap<>();
    private final List<Object[]> firedEvents = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMUSRenderListener renderListener;
    private IWeexReportInfoListener reportInfoListener;
    private Uri url;
    private boolean renderCalled;
    private boolean destroyed;
    private FrameLayout rootView;

    public MUSDKInstance(Context context, MUSInstanceConfig config) {
        this.context = context;
        this.config = config != null ? config : new MUSInstanceConfig();
    }

    @Override public int getInstanceId() { return instanceId; }
    @Override public Context getUIContext() { return context; }
    public Context getContext() { return context; }
    public MUSInstanceConfig getConfig() { return config; }
    public Uri getUrl() { return url; }
    public Map<String, String> getInstanceEnv() { return new HashMap<>(env); }
    public List<Object[]> getFiredEvents() { return new ArrayList<>(firedEvents); }

    @Override public void addInstanceEnv(String key, String value) { env.put(key, value); }
    @Override public void setTag(String key, Object value) { tags.put(key, value); }
    @Override public Object getTag(String key) { return tags.get(key); }
    @Override public void initWithURL(Uri uri) { this.url = uri; }

    @Override
    public void render(JSONObject data, Map<String, Object> options) {
        renderCalled = true;
        deliverView();
        reportFailure(false, "no Weex engine in this build: " + url);
    }

    @Override
    public void renderByUrl(String pageUrl, String bundleUrl, JSONObject data, Map options) {
        if (bundleUrl != null) url = Uri.parse(bundleUrl); else if (pageUrl != null) url = Uri.parse(pageUrl);
        renderCalled = true;
        deliverView();
        reportFailure(false, "no Weex engine in this build: " + url);
    }

    @Override
    public void refresh(JSONObject data, Map<String, Object> options) {
        reportFailure(true, "no Weex engine in this build: " + url);
    }

    private void deliverView() {
        if (rootView == null && context != null) rootView = new FrameLayout(context);
        IMUSOnCreateViewListener l = config.getOnCreateViewListener();
        if (l != null && rootView != null) l.onCreateView(rootView);
    }

    private void reportFailure(final boolean refresh, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IMUSRenderListener l = renderListener;
                if (l == null || destroyed) return;
                if (refresh) l.onRefreshFailed(MUSDKInstance.this, ERROR_NO_ENGINE, msg, false);
                else l.onRenderFailed(MUSDKInstance.this, ERROR_NO_ENGINE, msg, false);
            }
        });
    }

    @Override public boolean isRenderCalled() { return renderCalled; }

    @Override
    public void fireEvent(int source, String eventName, JSONObject data) {
        firedEvents.add(new Object[]{source, eventName, data});
    }

    @Override public void registerRenderListener(IMUSRenderListener listener) { this.renderListener = listener; }
    @Override public IMUSRenderListener getRenderListener() { return renderListener; }
    @Override public void removeRenderListener() { this.renderListener = null; }
    @Override public void registerReportInfoListener(IWeexReportInfoListener listener) { this.reportInfoListener = listener; }
    public IWeexReportInfoListener getReportInfoListener() { return reportInfoListener; }
    @Override public void updateViewport() { }
    @Override public double getPerformance(int type) { return 0d; }
    @Override public void onActivityStart() { }
    @Override public void onActivityResume() { }
    @Override public void onActivityPause() { }
    @Override public void onActivityStop() { }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        IMUSRenderListener l = renderListener;
        renderListener = null;
        if (l != null) l.onDestroyed(this);
    }

    @Override public boolean isDestroyed() { return destroyed; }
}
