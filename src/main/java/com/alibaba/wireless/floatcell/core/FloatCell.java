/*
 * Builds and runs a floating popup over an activity. The Builder turns a URI or a ready
 * FloatConfig into a cell, and build() calls init, which picks the parent view and has the
 * container adapter create and set up the cell container. start() lets the container begin
 * rendering and, for global cells, keeps the popup following the resumed activity. The container
 * posts APPEAR and DISMISS to a main-thread handler. appear runs the interceptor chain and
 * registers the cell on the window event bus; bus events whose target matches the container's
 * event hash then trigger show, dismiss, or dismiss followed by navigation. mStatus only moves
 * forward through NULL, ON_APPEAR, ON_SHOW and ON_DISMISS, and each step is guarded so it takes
 * effect once.
 */
package com.alibaba.wireless.floatcell.core;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.wireless.actwindow.ContainerAdapterService;
import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.util.UriUtils;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.actwindow.util.YtNavBarUtil;
import com.alibaba.wireless.actwindow.util.YtScreenTool;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.floatcell.adapter.ICellContainerAdapter;
import com.alibaba.wireless.floatcell.interceptor.AttachInterceptor;
import com.alibaba.wireless.floatcell.interceptor.DefaultFloatInterceptor;
import com.alibaba.wireless.floatcell.interceptor.Interceptor;
import com.alibaba.wireless.floatcell.interceptor.InterceptorChain;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.trace.YachtSpan;
import com.alibaba.wireless.trace.YachtTracing;
import com.alibaba.wireless.trace.YachtTracingImpl;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.opentracing.api.SpanContext;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 浮窗
 *
 * <p>根据配置创建容器，负责浮窗的布局管理和生命周期处理。
 */
public final class FloatCell {

    private final static String TAG = "FloatCell";
    private final Activity mActivity;
    private final Handler mHandler;
    private final FloatConfig mFloatConfig;
    /**
     * Starts as the service default and can be replaced through the Builder. It must be set before
     * build(), because init uses it to create the container.
     */
    private ICellContainerAdapter mContainerAdapter;
    private ICellContainer mCellContainer;
    /**
     * Set by the Builder or by init to the decor view, then possibly moved up to a FrameLayout
     * ancestor by safeParentView. It is passed to AttachInterceptor and to the container's onShow.
     */
    private ViewGroup mParentView;
    // 是否默认添加
    private boolean mNoAutoParent = false;
    /**
     * Holds one of the Status values. Guards compare it with >=, so it never goes back to a lower
     * value.
     */
    private int mStatus;
    /**
     * Set once by dismissInternal and never cleared. After that, any further dismiss call does
     * nothing but log.
     */
    private boolean mContainerDismissed = false;
    /**
     * Non-null only for global cells once start() has run; dismissInternal unregisters it.
     */
    private Application.ActivityLifecycleCallbacks mGlobalCellHandlerCallback;
    private final YachtTracing _tracing;
    /**
     * Interceptors registered through the Builder are added before build(), and appear adds
     * AttachInterceptor and DefaultFloatInterceptor after them.
     */
    private InterceptorChain<FloatCell> mInterceptorChain;

    private FloatCell(Activity activity, FloatConfig floatConfig) {
        this.mStatus = Status.NULL;
        this.mContainerAdapter = ContainerAdapterService.getDefaultCellContainerAdapter();
        this._tracing = new YachtTracingImpl();
        this.mInterceptorChain = new InterceptorChain<FloatCell>();
        // Bound to the main looper, so APPEAR and DISMISS posted from the container or its page
        // client always run on the UI thread.
        this.mHandler =
                new Handler(Looper.getMainLooper()) {
                    // After the first DISMISS the handler drops every message, including an APPEAR
                    // that arrives late.
                    private boolean rejectMessage = false;

                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        if (rejectMessage) {
                            return;
                        }
                        switch (msg.what) {
                            case Event.APPEAR:
                                appear();
                                break;
                            case Event.DISMISS:
                                rejectMessage = true;
                                dismiss();
                                break;
                        }
                    }

                    @Override
                    public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
                        return super.sendMessageAtTime(msg, uptimeMillis);
                    }
                };
        this.mActivity = activity;
        this.mFloatConfig = floatConfig;
        // initTracing reads mFloatConfig, so it has to run after that field is assigned.
        initTracing(activity);
    }

    public static FloatCell newInstance(Activity activity, String uri) {
        return new Builder(activity, uri).build();
    }

    /**
     * Picks the parent span context in order of priority: the config's own context, then a
     * serialized context in the "spanContext" extra, then the activity's page span. If none is
     * found, the span starts with a null parent context. An empty "spanContext" string is skipped.
     */
    protected void initTracing(Activity activity) {
        // 共享父Span
        SpanContext spanContext = null;
        if (mFloatConfig.getSpanContext() != null) {
            spanContext = mFloatConfig.getSpanContext();
        }
        // 尝试从自定义参数读取
        if (spanContext == null) {
            String serializedSpanContext = mFloatConfig.getPropExtra().get("spanContext");
            if (!TextUtils.isEmpty(serializedSpanContext)) {
                spanContext = YachtSpan.getDefault().parseSpanContext(serializedSpanContext);
            }
        }
        if (spanContext == null) {
            // 获取ActivityTrace
            FalcoSpan pageSpan = YachtSpan.getDefault().getFalcoSpan(activity);
            if (pageSpan != null) {
                spanContext = pageSpan.context();
            }
        }
        this._tracing.initSpan("Yacht", "UN_KNOW", spanContext);
        this._tracing.getSpan().setTag("Url", this.mFloatConfig.getContentUrl());
    }

    @CallSuper
    protected FloatCell init() {
        this._tracing.enter(mFloatConfig.getContentUrl());
        // Global cells always use the decor view, even if the Builder set a parent. Other cells
        // use it only when no parent was set and auto-parenting is allowed.
        if ((!mNoAutoParent && this.mParentView == null) || mFloatConfig.isGlobal()) {
            this.mParentView = (ViewGroup) this.mActivity.getWindow().getDecorView();
        }
        // If no FrameLayout parent is found, the status becomes ON_DISMISS. The container is still
        // created, but appear and showInternal then return early.
        safeParentView();
        this._tracing.createActionWindow();
        this.mCellContainer =
                this.mContainerAdapter.onCreate(this.mActivity, this.mFloatConfig, this.mHandler);
        // Tracing must be attached before the container's onCreate, which uses the span; the H5
        // container does so when it fetches its web view.
        this.mCellContainer.setYachtTracing(_tracing);
        this.mCellContainer.onCreate(this.mActivity);
        return this;
    }

    /**
     * With wrap layout on, the walk goes up through ancestors until it reaches a FrameLayout. For
     * example, a LinearLayout inside a FrameLayout resolves to that FrameLayout, and reaching the
     * top with none found leaves the parent null. With wrap layout off, the parent itself must be
     * a FrameLayout, and a null parent fails that check.
     */
    private void safeParentView() {
        // 打开浮窗包裹布局的特性，那么FloatParentViewGroup有可能不是FrameLayout
        if (mFloatConfig.isWrapLayoutEnable()) {
            while (this.mParentView != null && (!(this.mParentView instanceof FrameLayout))) {
                this.mParentView = (ViewGroup) this.mParentView.getParent();
            }
            if (this.mParentView == null) {
                this.mStatus = Status.ON_DISMISS;
            }
        } else {
            // 原本的逻辑，FloatParentViewGroup必须得是FrameLayout
            if (!(this.mParentView instanceof FrameLayout)) {
                this.mStatus = Status.ON_DISMISS;
            }
        }
    }

    /**
     * Call only after build(), because it uses the container that init created.
     */
    public void start() {
        this._tracing.renderRequest();
        this.mCellContainer.onStart(this.mActivity);
        bindPageLife();
    }

    /**
     * Only global cells get this callback. It remembers the last paused activity. When a different
     * activity resumes while the popup has appeared and is not dismissed, the container detaches
     * and re-attaches to the new activity's decor view. Resuming the same activity, or resuming
     * before any pause has been seen, leaves the popup where it is.
     */
    private void bindPageLife() {
        if (mFloatConfig.isGlobal()) {
            mGlobalCellHandlerCallback =
                    new Application.ActivityLifecycleCallbacks() {
                        private WeakReference<Activity> mLastDetachActivityRef;

                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            if (mStatus >= Status.ON_APPEAR && mStatus != Status.ON_DISMISS) {
                                if (mLastDetachActivityRef != null) {
                                    if (mLastDetachActivityRef.get() == activity) {
                                        return;
                                    }
                                    mCellContainer.onDetach();
                                    mCellContainer.onAttach((ViewGroup) activity.getWindow().getDecorView());
                                }
                            }
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                            mLastDetachActivityRef =
                                    new WeakReference<Activity>(activity);
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                        }
                    };
            mActivity
                    .getApplication()
                    .registerActivityLifecycleCallbacks(mGlobalCellHandlerCallback);
        }
    }

    /**
     * Runs once, because any status at or above ON_APPEAR returns early. The status is set before
     * the parent check, so a cell with no parent still counts as appeared and cannot appear again.
     */
    protected void appear() {
        if (this.mStatus >= Status.ON_APPEAR) {
            return;
        }
        this._tracing.appear();
        this.mStatus = Status.ON_APPEAR;
        if (this.mNoAutoParent && this.mParentView == null) {
            return;
        }
        // Registering on the bus here means onEvent only receives page events after the cell has
        // appeared.
        if (!WindowEventCenter.getInstance().getBus().isRegistered(this)) {
            WindowEventCenter.getInstance().getBus().register(this);
        }
        // 添加默认拦截器
        this.mInterceptorChain.addInterceptor(new AttachInterceptor(mFloatConfig.isVisible(), mParentView));
        this.mInterceptorChain.addInterceptor(new DefaultFloatInterceptor());
        // The chain runs with this cell as its target. The attach interceptor receives the
        // config's visible flag and the resolved parent.
        this.mInterceptorChain.onInterceptor(this.mActivity, this, this.mInterceptorChain);
    }

    /**
     * With orientation "popGuide", the cell is also passed to PopGuideAnimation after the internal
     * show has run.
     */
    public void show() {
        showInternal();
        String orientation = this.mFloatConfig.getOrientation();
        if ("popGuide".equals(orientation)) {
            new PopGuideAnimation().popupSetVisible(this, 1000);
        }
    }

    /**
     * Global cells show in the current top activity. If there is none, the status has still
     * reached ON_SHOW, so later show calls are ignored as well.
     */
    private void showInternal() {
        if (this.mStatus >= Status.ON_SHOW) {
            return;
        }
        this._tracing.show();
        this.mStatus = Status.ON_SHOW;
        Activity curActivity = this.mActivity;
        if (mFloatConfig.isGlobal()) {
            curActivity = YachtApmHelper.getTopActivity();
        }
        if (curActivity == null) {
            return;
        }
        this.mCellContainer.onShow(curActivity, this.mParentView);
    }

    /**
     * With orientation "popGuide" and a non-empty target id, the cell is handed to
     * PopGuideAnimation. Otherwise it is dismissed at once. dismissInternal is package-private,
     * which keeps it reachable from other classes in this package.
     */
    public void dismiss() {
        String orientation = this.mFloatConfig.getOrientation();
        if ("popGuide".equals(orientation) && !TextUtils.isEmpty(this.mFloatConfig.getTargetId())) {
            new PopGuideAnimation().popupDismiss(this, this.mFloatConfig.getTargetId(), 500);
        } else {
            dismissInternal();
        }
    }

    void dismissInternal() {
        this._tracing.getSpan().releaseLog(TAG + " dismiss");
        // The container's onDismiss runs once, even if safeParentView already set ON_DISMISS.
        if (this.mContainerDismissed) {
            return;
        }
        this.mContainerDismissed = true;
        this.mStatus = Status.ON_DISMISS;
        // Unregistering stops page events from reaching a dismissed cell.
        if (WindowEventCenter.getInstance().getBus().isRegistered(this)) {
            WindowEventCenter.getInstance().getBus().unregister(this);
        }
        Activity curActivity = this.mActivity;
        // For a global cell, the container is dismissed against the current top activity rather
        // than the one that built it.
        if (mFloatConfig.isGlobal()) {
            curActivity = YachtApmHelper.getTopActivity();
        }
        this.mCellContainer.onDismiss(curActivity);
        // The lifecycle callback is registered only for global cells, so only they have one to
        // remove here.
        if (mGlobalCellHandlerCallback != null) {
            this.mActivity
                    .getApplication()
                    .unregisterActivityLifecycleCallbacks(mGlobalCellHandlerCallback);
        }
    }

    public ICellContainer getCellContainer() {
        return this.mCellContainer;
    }

    /**
     * Runs on the main thread. Events aimed at another container's hash, or with no name, are
     * ignored. "SetVisible" and "PopupDismiss" skip the popGuide animation when the parameter
     * "animation" is "disabled".
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WindowHashBridgeEvent event) {
        if (event.getTargetHashId() != this.mCellContainer.getEventHash()) {
            return;
        }
        if (event.getEventName() == null) {
            return;
        }
        this._tracing
                .getSpan()
                .releaseLog(TAG + " receive event" + event.getEventName());
        switch (event.getEventName()) {
            case "SetVisible":
                if (event.getEventParam() != null
                        && event.getEventParam().containsKey("animation")
                        && "disabled".equals(event.getEventParam().getString("animation"))) {
                    showInternal();
                } else {
                    show();
                }
                break;
            case "PopupDismiss":
                if (event.getEventParam() != null
                        && event.getEventParam().containsKey("animation")
                        && "disabled".equals(event.getEventParam().getString("animation"))) {
                    dismissInternal();
                } else {
                    dismiss();
                }
                break;
            // The cell is dismissed first. It then navigates from the building activity only if
            // the parameters hold a non-null "navUrl".
            case "CloseAndNav":
                dismiss();
                String url = event.getEventParam() == null ? null : event.getEventParam().getString("navUrl");
                if (url == null) {
                    break;
                }
                Uri uri = Uri.parse(url);
                Log.d(TAG, uri == null ? "nav url is empty" : "nav url = " + uri);
                Navn.from(mActivity).to(uri);
                break;
            default:
                break;
        }
    }

    /**
     * Values used as Message.what for the cell's handler.
     */
    @IntDef({Event.APPEAR, Event.DISMISS})
    public @interface Event {
        int APPEAR = 1;
        int DISMISS = 2;
    }

    /**
     * Numbers are ordered along the lifecycle, so the status guards can compare with >=.
     */
    @IntDef({Status.NULL, Status.ON_APPEAR, Status.ON_SHOW, Status.ON_DISMISS})
    public @interface Status {
        int NULL = 0;
        int ON_APPEAR = 1;
        int ON_SHOW = 2;
        int ON_DISMISS = 3;
    }

    /**
     * Both constructors create the FloatCell straight away, so the setters below change that
     * instance before build() runs init.
     */
    public static class Builder {

        /**
         * Query keys the cell uses itself and does not forward to the content URL. Keys the
         * Builder reads that are not in this list, such as "global", "targetId" and
         * "singleWebScene", are forwarded too.
         */
        private static final String[] sConsumeKeys =
                new String[]{
                        "contentUrl", //内容地址
                        "contentType", //加载器类型
                        "orientation", //方向
                        "width",
                        "height",
                        "priority",
                        "draggable",
                        "anchor",
                        "x",
                        "y",
                        "bizType",
                        "showNow",
                        "visible",
                        "enableGesturePassthrough",
                        "pendingDismissDuration",
                        "spanContext",
                        "wrapLayoutEnable",
                        "softInputMode",
                        "fullAboveNav"
                };
        private final FloatCell mFloatCell;

        public Builder(Activity activity, FloatConfig floatConfig) {
            mFloatCell = new FloatCell(activity, floatConfig);
        }

        /**
         * Maps the URI's query parameters onto a FloatConfig. "visible" defaults to true, the
         * other flags default to false, and numbers default to 0. A side length the code cannot
         * work out becomes -1.
         */
        public Builder(Activity activity, String uri) {
            Uri sourceUri = sourceUri(uri);
            String content = analyserContentUrl(sourceUri);

            FloatConfig floatConfig =
                    new FloatConfig.Builder()
                            .setContentType(sourceUri.getQueryParameter("contentType"))
                            .setContentUrl(content)
                            .setOrientation(sourceUri.getQueryParameter("orientation"))
                            .setTargetId(sourceUri.getQueryParameter("targetId"))
                            .setSize(readSideLen("width", sourceUri), readSideLen("height", sourceUri))
                            .setPriority(readIntNumber("priority", sourceUri, 0))
                            .setDraggable(sourceUri.getBooleanQueryParameter("draggable", false))
                            .setAnchor(sourceUri.getBooleanQueryParameter("anchor", false))
                            .setGlobal(sourceUri.getBooleanQueryParameter("global", false))
                            .setPosition(readApLen("x", sourceUri, 0), readApLen("y", sourceUri, 0))
                            .setBizType(sourceUri.getQueryParameter("bizType"))
                            .isShowNow(sourceUri.getBooleanQueryParameter("showNow", false))
                            .setVisible(sourceUri.getBooleanQueryParameter("visible", true))
                            .enableGesturePassThrough(
                                    sourceUri.getBooleanQueryParameter("enableGesturePassthrough", false))
                            .setPendingDismissDuration(
                                    readLongNumber("pendingDismissDuration", sourceUri, 0))
                            .wrapLayoutEnable(sourceUri.getBooleanQueryParameter("wrapLayoutEnable", false))
                            .addExtra("spanContext", sourceUri.getQueryParameter("spanContext"))
                            .addExtra("softInputMode", sourceUri.getQueryParameter("softInputMode"))
                            .addExtra(
                                    "touchPenetrateSpeed", sourceUri.getQueryParameter("touchPenetrateSpeed"))
                            .addExtra(
                                    "singleWebScene", sourceUri.getQueryParameter("singleWebScene"))
                            .build();
            mFloatCell = new FloatCell(activity, floatConfig);
        }

        /**
         * Decodes "contentUrl" and appends every query parameter not in the consume list, then
         * adds yacht=true. For example, contentUrl "page.html" with width=300 and foo=1 becomes
         * "page.html?foo=1&yacht=true".
         */
        private String analyserContentUrl(Uri uri) {
            String content = UriUtils.decode(uri.getQueryParameter("contentUrl"));
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            List<String> consumeKeys = Arrays.asList(sConsumeKeys);
            Uri.Builder builder = Uri.parse(content).buildUpon();
            for (String name : queryParameterNames) {
                if (!consumeKeys.contains(name)) {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            builder.appendQueryParameter("yacht", "true");
            return builder.toString();
        }

        /**
         * Protected so a subclass can change how the raw string is parsed. It is called from a
         * constructor, before the subclass's own fields are set.
         */
        protected Uri sourceUri(String uri) {
            return Uri.parse(uri);
        }

        /**
         * 设置浮窗的父容器
         *
         * @param rootView 浮窗的父容器，如果不设置则取DecorView或者FrameLayout, rootView为空，则浮窗会默认添加到页面的DecorView
         */
        public Builder setFloatParent(ViewGroup rootView) {
            return setFloatParent(rootView, false);
        }

        /**
         * isNoAutoAdd set to true with a null rootView makes the cell stay unattached instead of
         * falling back to the decor view.
         */
        public Builder setFloatParent(ViewGroup rootView, boolean isNoAutoAdd) {
            mFloatCell.mParentView = rootView;
            mFloatCell.mNoAutoParent = isNoAutoAdd;
            return this;
        }

        /**
         * Must be called before build(). appear adds the default interceptors after these.
         */
        public Builder registerShowInterceptor(Interceptor<FloatCell> showInterceptor) {
            mFloatCell.mInterceptorChain.addInterceptor(showInterceptor);
            return this;
        }

        public Builder setContainerAdapter(ICellContainerAdapter containerAdapter) {
            mFloatCell.mContainerAdapter = containerAdapter;
            return this;
        }

        /**
         * 创建实例
         *
         * @return 浮窗
         */
        public FloatCell build() {
            return mFloatCell.init();
        }

        /**
         * A "<key>Ratio" parameter takes priority. Its value is clamped to (0, 1], with anything
         * outside set to 1, and multiplied by the screen height or width; heightRatio 0.5 on a
         * 2000-pixel screen gives 1000, and an unparseable ratio gives -1. Without a ratio, a
         * plain value is converted as an "ap" length, with 0 on failure. "fullscreen" gives -1
         * unless the key is height, fullAboveNav is "1" and a navigation bar is present, in which
         * case it is the real screen height minus the bar height, such as 2400 - 120 = 2280. A
         * missing value gives -1.
         */
        private int readSideLen(String key, Uri uri) {
            int sideLen = -1;
            boolean isRatio = TextUtils.isEmpty(uri.getQueryParameter(key + "Ratio"));
            if (!isRatio) {
                String ratioStr = uri.getQueryParameter(key + "Ratio");
                try {
                    float ratio = Float.parseFloat(ratioStr);
                    if (ratio > 1 || ratio <= 0) {
                        ratio = 1;
                    }
                    sideLen =
                            (int)
                                (ratio
                                    * ("height".equals(key)
                                    ? YtScreenTool.getScreenHeight(AppUtil.getApplication())
                                    : YtScreenTool.getScreenWidth(AppUtil.getApplication())));
                } catch (NumberFormatException |
                        NullPointerException ignored) {
                }
            } else if (!TextUtils.isEmpty(uri.getQueryParameter(key))) {
                String sideLenStr = uri.getQueryParameter(key);
                if ("fullscreen".equals(sideLenStr)) {
                    if ("height".equals(key) && "1".equals(uri.getQueryParameter("fullAboveNav"))) {
                        Activity topActivity = YachtApmHelper.getTopActivity();
                        boolean hasNavBar = topActivity != null ? YtNavBarUtil.isNavBarPresent(topActivity) : YtNavBarUtil.isNavBarPresent(AppUtil.getApplication());
                        if (hasNavBar) {
                            sideLen =
                                    YtDisplayUtils.getScreenRealHeight(AppUtil.getApplication())
                                            - YtNavBarUtil.getNavBarHeight(AppUtil.getApplication());
                        }
                    }
                } else {
                    sideLen = YtScreenTool.getPx(AppUtil.getApplication(), sideLenStr + "ap", 0);
                }
            }
            return sideLen;
        }

        /**
         * A missing or empty value returns the default. A value that fails to parse, such as
         * "abc", prints the exception and also returns the default.
         */
        private int readIntNumber(String key, Uri uri, int defaultValue) {
            String value = uri.getQueryParameter(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            try {
                defaultValue = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Same rules as readIntNumber, but for long values.
         */
        private long readLongNumber(String key, Uri uri, long defaultValue) {
            String value = uri.getQueryParameter(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            try {
                defaultValue = Long.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * A value ending in "ap" is converted to pixels. Any other value is read as a plain float,
         * so an empty string falls through to the default.
         */
        private float readApLen(String key, Uri uri, float defaultValue) {
            String value = uri.getQueryParameter(key);
            if (value == null) {
                return defaultValue;
            }
            if (value.endsWith("ap")) {
                return YtScreenTool.getPx(AppUtil.getApplication(), value, 0);
            }
            return readFloatNumber(key, uri, defaultValue);
        }

        /**
         * A missing or empty value returns the default, and a value that fails to parse prints the
         * exception and keeps the default.
         */
        private float readFloatNumber(String key, Uri uri, float defaultValue) {
            String value = uri.getQueryParameter(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            try {
                defaultValue = Float.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }
}
