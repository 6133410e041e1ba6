/*
 * Shows web or native page content in a full-screen transparent dialog, with a tinted background
 * that closes the popup when tapped. The Builder turns a URL's query parameters into a
 * PopWindowConfig, and build() calls init(), which asks a PopPageAdapter for the page container
 * and creates the background root view. start() only starts the container. The container gets
 * mHandler, and an APPEAR message runs the show interceptors; the last of them calls show(). While
 * the dialog is showing it listens on an event bus for events aimed at its container. Every close
 * goes through the container's pendingDismiss before superDismiss hides the dialog, and start,
 * show and dismiss throw unless called on the main thread.
 */
package com.alibaba.wireless.popwindow.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.lite.R;
import com.alibaba.wireless.actwindow.ContainerAdapterService;
import com.alibaba.wireless.actwindow.util.KeyboardHeightChangeObserver;
import com.alibaba.wireless.actwindow.util.UriUtils;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.actwindow.util.YtNavBarUtil;
import com.alibaba.wireless.actwindow.util.YtScreenTool;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.floatcell.interceptor.Interceptor;
import com.alibaba.wireless.floatcell.interceptor.InterceptorChain;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.popwindow.UniquePopWindowManager;
import com.alibaba.wireless.trace.YachtSpan;
import com.alibaba.wireless.trace.YachtTracing;
import com.alibaba.wireless.trace.YachtTracingImpl;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.opentracing.api.SpanContext;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 弹窗容器, 实现弹窗的创建/展示以及容器内部通讯
 */
public final class PopPageWindow extends Dialog {

    private PopWindowConfig mConfig;

    private Activity mActivity;

    private IPageContainer mPageContainer;

    private FrameLayout mBgRootView;

    /**
     * init() asks this adapter for the container, so Builder.setContainerAdapter only matters
     * before build().
     */
    private PopPageAdapter mPopPageAdapter = ContainerAdapterService.getDefaultPopPageAdapter();

    /**
     * show() registers this dialog on whichever bus is set at that moment, and superDismiss
     * unregisters it from that same field, so the bus must not change while the dialog is shown.
     */
    private EventBus mEventBus = WindowEventCenter.getInstance().getBus();

    /**
     * Holds interceptors added through the Builder. appear() adds DefaultWindowInterceptor at the
     * end of the chain before running it.
     */
    private InterceptorChain<PopPageWindow> mInterceptorChain = new InterceptorChain<>();

    /**
     * Created in onCreate and unsubscribed by both dismiss paths; stays null until the dialog is
     * first created.
     */
    private KeyboardHeightChangeObserver mKeyboardHeightChangeObserver;

    /**
     * Its span is set up in the constructor and handed to the container in init, so the container
     * reports into the same trace.
     */
    private YachtTracing _tracing = new YachtTracingImpl();

    /**
     * The container receives this main-looper handler in init and posts Event codes to it. Once a
     * DISMISS message has been handled, rejectMessage stays true, so this handler ignores every
     * later message, including APPEAR.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        private boolean rejectMessage = false;

        @Override
        public void handleMessage(Message msg) {
            if (rejectMessage) return;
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
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    private static final String TAG = PopPageWindow.class.getSimpleName();

    /**
     * The constructor is private; instances come from the Builder, whose build() must run init()
     * before the dialog is shown. Tracing starts here, before any view exists.
     */
    private PopPageWindow(Activity context, PopWindowConfig config) {
        super(context, R.style.no_title_dialog);
        mConfig = config;
        mActivity = context;
        setOwnerActivity(context);
        initTracing(mConfig, mActivity);
    }

    /**
     * Picks a span context in order of priority: the one set on the config, then the "spanContext"
     * extra string parsed by YachtSpan, then the context of the Falco span for the activity. If
     * none of these is found, initSpan receives null.
     */
    protected void initTracing(PopWindowConfig config, Activity activity) {
        SpanContext spanContext = null;
        if (config.getSpanContext() != null) spanContext = config.getSpanContext();
        if (spanContext == null) {
            String spCon = config.getPropExtra().get("spanContext");
            if (!TextUtils.isEmpty(spCon)) {
                spanContext = YachtSpan.getDefault().parseSpanContext(spCon);
            }
        }
        if (spanContext == null) {
            FalcoSpan span = YachtSpan.getDefault().getFalcoSpan(activity);
            if (span != null) spanContext = span.context();
        }
        _tracing.initSpan("Yacht", "UN_KNOW", spanContext);
    }

    /**
     * Shortcut with the default adapter, the default bus and no extra interceptors.
     */
    public static PopPageWindow newInstance(Activity context, String url) {
        return new Builder(context, url).build();
    }

    /**
     * Applies the flags from getSystemUIVisibility again each time the dialog regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if(getWindow() == null)
                return;
            getWindow().getDecorView().setSystemUiVisibility(getSystemUIVisibility());
        }
    }

    /**
     * Runs once, from Builder.build. It applies the system UI flags and lays the window out into
     * the display cutout, creates the container with mHandler and the config, then builds
     * mBgRootView at the real screen size. onCreate later calls setContentView with mBgRootView,
     * so init must run before the dialog is shown.
     */
    protected PopPageWindow init() {
        _tracing.enter(mConfig.getContentUrl());
        getWindow().getDecorView().setSystemUiVisibility(getSystemUIVisibility());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Short-edges cutout mode only exists from Android P; on older versions the attributes are
        // set back unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);

        // requestFeature throws once the window's content is set up. The exception is only logged,
        // so init carries on either way.
        try{
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(TAG, "init ", e);
        }
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        _tracing.createActionWindow();
        mPageContainer = mPopPageAdapter.onCreateContainer(mActivity, mHandler, mConfig);
        mPageContainer.setYachtTracing(_tracing);
        mBgRootView = new FrameLayout(mActivity);
        FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(
                YtDisplayUtils.getScreenRealWidth(getContext()),
                YtDisplayUtils.getScreenRealHeight(getContext()));
        // A tap that reaches the background root view goes through cancel(), so the container can
        // still keep the popup open.
        mBgRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mBgRootView.setLayoutParams(lpRoot);
        mBgRootView.setBackground(bgPageColor());

        // When the nav bar stays visible, the bottom system inset becomes the root view's bottom
        // margin, so the background ends above the nav bar. The insets themselves are passed on
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(mBgRootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottomMargin = insets.getSystemWindowInsetBottom();
                if(!mConfig.shouldHideNavBar() && mBgRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mBgRootView.getLayoutParams();
                    params.bottomMargin = bottomMargin;
                    mBgRootView.setLayoutParams(params);
                }
                return insets;
            }
        });
        mPageContainer.onCreate(mActivity, mBgRootView);
        return this;
    }

    /**
     * Restores the system UI flags and asks the decor view's parent to recompute them. It does
     * nothing if there is no window, and stops after setting the flags if the decor view is not
     * attached.
     */
    private void hideNav() {
        if(getWindow() == null) {
            return;
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(getSystemUIVisibility());
        if(decorView.getParent() == null) {
            return;
        }
        decorView.getParent().recomputeViewAttributes(getWindow().getDecorView());
    }

    /**
     * mBgRootView must already exist from init. The keyboard observer calls hideNav when the
     * reported height drops to zero or below, which brings back the nav-bar flags after the soft
     * keyboard closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mBgRootView);
        mPageContainer.onDialogCreate(this);
        mKeyboardHeightChangeObserver = new KeyboardHeightChangeObserver(mActivity) {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                if(keyboardHeight <= 0) {
                    hideNav();
                }
            }
        };
        mKeyboardHeightChangeObserver.subscribe();
    }


    /**
     * configWindow runs each time the dialog starts, so the window's size and transparency are set
     * again after every restart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        configWindow();
    }

    /**
     * The container handles back first; if looseBack returns true, the dialog stays open.
     */
    @Override
    public void onBackPressed() {
        if(mPageContainer.looseBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Cancels from touches outside the window and from taps on the background also pass through
     * looseBack.
     */
    @Override
    public void cancel() {
        if(mPageContainer.looseBack()) {
            return;
        }
        super.cancel();
    }

    /**
     * The window is made full-screen, transparent and without dim. The visible tint comes only
     * from mBgRootView's background drawable.
     */
    private void configWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Uses the config's mask colour and falls back to white when it is empty or Color.parseColor
     * rejects it. The drawable's alpha is the mask alpha times 255, truncated; for example, 0.5
     * gives 127.
     */
    private ColorDrawable bgPageColor() {
        int colorInt = Color.parseColor("#ffffff");
        if(!TextUtils.isEmpty(mConfig.getWindowMaskColor())) {
            try {
                colorInt = Color.parseColor(mConfig.getWindowMaskColor());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        ColorDrawable drawable = new ColorDrawable(colorInt);
        int alpha = (int)(mConfig.getWindowMaskAlpha() * 255);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * Only starts the container. The dialog appears later, when an APPEAR message reaches
     * mHandler.
     */
    public void start() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("current thread must be main thread");
        }
        mPageContainer.onStart(mActivity);
    }

    /**
     * Does nothing if the dialog is already showing or the activity is finishing or destroyed.
     * Interceptors from the Builder were added first, so DefaultWindowInterceptor, which calls
     * show(), is the last one in the list.
     */
    protected void appear() {
        if(isShowing() || mActivity.isFinishing() || mActivity.isDestroyed()) return;
        _tracing.appear();
        mInterceptorChain.addInterceptor(new DefaultWindowInterceptor());
        mInterceptorChain.onInterceptor(mActivity, this, mInterceptorChain);
    }

    /**
     * After the dialog is visible, it notifies the container and subscribes to the bus. A unique
     * popup is reported to UniquePopWindowManager under its content URL, and superDismiss reports
     * its close under the same key.
     */
    @Override
    public void show() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("current thread must be main thread");
        }
        _tracing.show();
        super.show();
        mPageContainer.onShow();
        mEventBus.register(this);
        if(mConfig.isUnique()) {
            UniquePopWindowManager.getInstance().onUniquePopWindowShow(mActivity, mConfig.getContentUrl());
        }
    }

    /**
     * Acts only on events whose target hash equals the container's event hash and whose name is
     * not null. "PopupDismiss" takes the normal dismiss path. "CloseAndNav" closes the popup and
     * then navigates. Any other name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final WindowHashBridgeEvent event) {
        if(event.getTargetHashId() != mPageContainer.getEventHash()) {
            return;
        }
        if(event.getEventName() == null) {
            return;
        }
        switch (event.getEventName()) {
            case "PopupDismiss" :
                dismiss();
                break;
            case "CloseAndNav":
                if(mKeyboardHeightChangeObserver != null) {
                    mKeyboardHeightChangeObserver.unSubscribe();
                }
                // The dialog closes through superDismiss before any navigation starts, and only
                // when the container runs this callback.
                mPageContainer.pendingDismiss(new Runnable() {
                    @Override
                    public void run() {
                        superDismiss();
                        String url = event.getEventParam() == null ? null : event.getEventParam().getString("navUrl");
                        Log.d(TAG, url == null ? "nav url is empty": "nav url = " + url);
                        // With no params, or no "navUrl" entry in them, the popup only closes.
                        if(url == null) {
                            return;
                        }
                        String method = event.getEventParam().getString("method");
                        String params = event.getEventParam().getString("data");
                        Intent intent = new Intent();
                        // The data string is attached as the "PARAMS" extra only when the method
                        // is exactly "POST" and the data is not empty; otherwise the intent
                        // carries no extras.
                        if("POST".equals(method) && !TextUtils.isEmpty(params)) {
                            intent.putExtra("PARAMS", params);
                        }
                        Navn.from(mActivity).to(Uri.parse(url), intent);
                    }
                });
                break;
        }
    }

    /**
     * Overrides Dialog.dismiss so that every close, including one started by the handler's DISMISS
     * or by a "PopupDismiss" event, waits for the container's pendingDismiss to run superDismiss.
     */
    @Override
    public void dismiss() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("current thread must be main thread");
        }
        if(mKeyboardHeightChangeObserver != null) {
            mKeyboardHeightChangeObserver.unSubscribe();
        }
        _tracing.getSpan().releaseLog("pendingDismiss");
        mPageContainer.pendingDismiss(new Runnable() {
            @Override
            public void run() {
                superDismiss();
            }
        });
    }

    /**
     * Always unregisters from the bus. The rest acts only while the dialog is showing and the
     * activity is not destroyed: the container's onDismiss and the actual close, then the report of
     * unique popups to the manager.
     */
    private void superDismiss() {
        if(mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        // super.isShowing() turns false after the first real close, so a second call from either
        // dismiss path skips the container callback and the manager report.
        if(super.isShowing() && !mActivity.isDestroyed()) {
            _tracing.getSpan().releaseLog("superDismiss");
            mPageContainer.onDismiss();
            super.dismiss();
            if(mConfig.isUnique()) {
                UniquePopWindowManager.getInstance().onUniquePopWindowDismiss(mActivity, mConfig.getContentUrl());
            }
        }
    }

    /**
     * If the nav bar is to be hidden, the flags hide it in sticky immersive mode and lay content
     * under it. Otherwise the content only extends under the status bar, the nav bar stays
     * visible, and the inset listener in init keeps the background above it.
     */
    private int getSystemUIVisibility() {
        if(mConfig.shouldHideNavBar()) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Builds either from a URL or from a ready PopWindowConfig. Its setters change the window
     * directly and must be called before build(), which runs init().
     */
    public static class Builder {

        /**
         * Query keys the popup consumes itself. Every other query parameter of the outer URL is
         * copied onto the content URL, including keys the Builder also reads but that are absent
         * here, such as hideNavBar, unique, widthRatio, heightRatio and singleWebScene.
         */
        private static final String[] sConsumeKeys = new String[]{
                "contentUrl", "contentType",
                "orientation", "windowMaskColor", "windowMaskAlpha",
                "width", "height", "bizType",
                "showNow", "strictMode", "title",
                "spanContext", "navhide", "softInputMode",
                "__decodeOnes__"
        };

        private PopPageWindow mPageWindow;

        /**
         * hideNavBar is read first, defaulting to true, because readSideLen subtracts the nav bar
         * from a height ratio only when the nav bar is shown. strictMode defaults to true here,
         * while a bare PopWindowConfig starts with false.
         */
        public Builder(Activity context, String url) {
            Uri targetUri = Uri.parse(url);
            String contentUrl = analyseContentUrl(targetUri);
            boolean hideNavBar = targetUri.getBooleanQueryParameter("hideNavBar", true);
            PopWindowConfig config = new PopWindowConfig.Builder()
                    .setContentUrl(contentUrl)
                    .setContentType(targetUri.getQueryParameter("contentType"))
                    .setOrientation(targetUri.getQueryParameter("orientation"))
                    .setWindowMaskColor(targetUri.getQueryParameter("windowMaskColor"))
                    .setWindowMaskAlpha(targetUri.getQueryParameter("windowMaskAlpha"))
                    .setWidth(readSideLen("width", targetUri, hideNavBar))
                    .setHeight(readSideLen("height", targetUri, hideNavBar))
                    .setBizType(targetUri.getQueryParameter("bizType"))
                    .setShowNow(targetUri.getBooleanQueryParameter("showNow", false))
                    .setStrictModel(targetUri.getBooleanQueryParameter("strictMode", true))
                    .setHideNavBar(hideNavBar)
                    .setUnique(targetUri.getBooleanQueryParameter("unique", false))
                    .addExtra("title", targetUri.getQueryParameter("title"))
                    .addExtra("spanContext", targetUri.getQueryParameter("spanContext"))
                    .addExtra("navhide", targetUri.getQueryParameter("navhide"))
                    .addExtra("softInputMode", targetUri.getQueryParameter("softInputMode"))
                    .addExtra("singleWebScene", targetUri.getQueryParameter("singleWebScene"))
                    .build();

            mPageWindow = new PopPageWindow(context, config);
        }

        /**
         * getQueryParameter already decodes contentUrl once, and UriUtils.decode decodes it a
         * second time unless __decodeOnes__ is "1". Parameters outside sConsumeKeys are then
         * appended, and yacht=true always comes last. For example, with contentUrl C, bizType=a
         * and foo=1, the result is C?foo=1&yacht=true.
         */
        private String analyseContentUrl(Uri uri) {
            String decodeFlag = uri.getQueryParameter("__decodeOnes__");
            String contentUrl;
            if(!TextUtils.isEmpty(decodeFlag) && decodeFlag.equals("1")) {
                contentUrl = uri.getQueryParameter("contentUrl");
            } else {
                contentUrl = UriUtils.decode(uri.getQueryParameter("contentUrl"));
            }
            Set<String> paramKeys = uri.getQueryParameterNames();
            List<String> consumeParamsList = Arrays.asList(sConsumeKeys);
            Uri contentParamUri = Uri.parse(contentUrl);
            Uri.Builder uriBuilder = contentParamUri.buildUpon();
            for(String key : paramKeys) {
                if(!consumeParamsList.contains(key)) {
                    uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            uriBuilder.appendQueryParameter("yacht", "true");
            String config = uriBuilder.toString();
            return config;
        }


        /**
         * 构造器, 通过 context 以及弹窗配置进行构造
         * @param context
         * @param config
         */
        public Builder(Activity context, PopWindowConfig config) {
            mPageWindow = new PopPageWindow(context, config);
        }

        /**
         * 弹窗进行中间通信的事件bus, 可以自定义
         * @param bus
         * @return
         */
        public Builder setEventBus(EventBus bus) {
            // show() and superDismiss use whatever bus this field holds when they run.
            mPageWindow.mEventBus = bus;
            return this;
        }

        /**
         * 注册弹窗在显示前的拦截器
         * @param interceptor
         * @return
         */
        public Builder registerShowInterceptor(Interceptor<PopPageWindow> interceptor) {
            // These interceptors run ahead of DefaultWindowInterceptor, which appear() appends
            // just before it runs the chain.
            mPageWindow.mInterceptorChain.addInterceptor(interceptor);
            return this;
        }

        /**
         * Has effect only before build(), because init() creates the container from this adapter.
         */
        public Builder setContainerAdapter(PopPageAdapter adapter) {
            mPageWindow.mPopPageAdapter = adapter;
            return this;
        }

        /**
         * A "<name>Ratio" parameter takes precedence. Values outside (0, 1] become 1. A height is
         * the real screen height times the ratio, minus the nav bar height when a nav bar exists
         * and is not hidden; for example, 2400 × 0.6 − 120 = 1320. An unparseable ratio gives -1
         * without checking the plain parameter. A plain "fullscreen" value gives -1; any other
         * value gets "ap" appended and is converted by YtScreenTool, with 0 as the fallback. With
         * neither parameter present, the result is -1.
         */
        private int readSideLen(String name, Uri uri, boolean hideNavBar) {
            String valName = name + "Ratio";
            boolean hasRatio = !TextUtils.isEmpty(uri.getQueryParameter(valName));
            if(hasRatio) {
                String val = uri.getQueryParameter(valName);
                try {
                    float ratio = Float.parseFloat(val);
                    if(ratio > 1 || ratio <= 0) {
                        ratio = 1f;
                    }
                    int lenInPx = "height".equals(name) ? (
                            YtNavBarUtil.isNavBarPresent(AppUtil.getApplication())
                                    && !hideNavBar ? (int) (YtDisplayUtils.getScreenRealHeight(AppUtil.getApplication()) * ratio)
                                    - YtNavBarUtil.getNavBarHeight(AppUtil.getApplication()) :
                                    (int) (YtDisplayUtils.getScreenRealHeight(AppUtil.getApplication()) * ratio)
                    ) : (int) (YtDisplayUtils.getScreenRealWidth(AppUtil.getApplication()) * ratio);
                    return lenInPx;
                } catch (NumberFormatException e) {
                }
            } else {
                boolean hasDirectVal = !TextUtils.isEmpty(uri.getQueryParameter(name));
                if(hasDirectVal) {
                    String value = uri.getQueryParameter(name);
                    if("fullscreen".equals(value)) {
                        return - 1;
                    } else {
                        value = value + "ap";
                        int lenInPx = YtScreenTool.getPx(AppUtil.getApplication(), value, 0);
                        return lenInPx;
                    }
                }
            }
            return - 1;
        }

        /**
         * Returns the window that init() has prepared; this is the only place init is called.
         */
        public PopPageWindow build() {
            return mPageWindow.init();
        }
    }

    /**
     * Calls show() unless the activity is finishing or destroyed. It never passes control further
     * along the chain.
     */
    public static class DefaultWindowInterceptor implements Interceptor<PopPageWindow> {

        @Override
        public void onInterceptor(Activity activity, PopPageWindow target, InterceptorChain chain) {
            if(activity.isFinishing() || activity.isDestroyed()) return;
            target.show();
        }
    }

    /**
     * 弹窗的主要事件常量, 目前只包含弹出/弹入
     * 可以自定义其他事件
     */
    @IntDef({Event.APPEAR, Event.DISMISS})
    public @interface Event {
        // Values for Message.what that the handler recognises; any other value is ignored.
        int APPEAR = 1;
        int DISMISS = 2;
    }
}
