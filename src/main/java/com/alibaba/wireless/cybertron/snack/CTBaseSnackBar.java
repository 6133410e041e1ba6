package com.alibaba.wireless.cybertron.snack;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.roc.component.RocUIComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A bar laid over the bottom of a parent view whose content is a cybertron page rendered from a
 * URL. CTSnackbarManager decides when it shows and times it out: show() asks the manager, which
 * adds the bar (or, for a uuid already showing, restarts its timeout); the bar leaves on
 * timeout, on an upward swipe of an app-push bar, or on dismiss(). Dismiss events follow the
 * platform snack bar: 0 swipe, 2 timeout, 3 manual, 4 replaced by a consecutive show.
 */
public abstract class CTBaseSnackBar<B extends CTBaseSnackBar<B>> {
    public static final int DISMISS_EVENT_SWIPE = 0;
    public static final int DISMISS_EVENT_MANUAL = 3;
    public static final int DISMISS_EVENT_CONSECUTIVE = 4;

    /** Told when the bar has shown and when it has gone. */
    public abstract static class BaseCallback<B> {
        public void onShown(B transientBottomBar) {
        }

        public void onDismissed(B transientBottomBar, int event) {
        }
    }

    interface OnLayoutChangeListener {
        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    interface OnAttachStateChangeListener {
        void onViewAttachedToWindow(View view);

        void onViewDetachedFromWindow(View view);
    }

    private final ViewGroup mParent;
    private final CTSnackBarLayout mView;
    private final List<BaseCallback<B>> mCallbacks = new ArrayList<>();
    private String mPageName;
    private String mUrl;
    private String mUuid = UUID.randomUUID().toString();
    private int mDuration = -1;
    private Map<String, String> mOptions = new HashMap<>();

    private final CTSnackbarManager.Callback mManagerCallback = new CTSnackbarManager.Callback() {
        @Override
        public void show() {
            showView();
        }

        @Override
        public void dismiss(int event) {
            hideView(event);
        }
    };

    protected CTBaseSnackBar(ViewGroup parent) {
        mParent = parent;
        mView = new CTSnackBarLayout(parent.getContext());
        mView.setSlideOutListener(() -> dispatchDismiss(DISMISS_EVENT_SWIPE));
        // The layout reports its render to this listener; the bar keeps its place until it is
        // dismissed or times out, whether or not the page rendered.
        mView.addRenderListener(new CTSnackBarLayout.RenderListener() {
            @Override
            public void onComponentFinish(boolean isSuccess, RocUIComponent rocUIComponent) {
            }

            @Override
            public void onProtocolFinish(boolean isSuccess, String errorCode, String errorMsg) {
            }
        });
    }

    /** A bar for the page at this URL. */
    protected CTBaseSnackBar(ViewGroup parent, String url) {
        this(parent);
        mUrl = url;
    }

    /** A bar for the page with this name, rendered with these options. */
    protected CTBaseSnackBar(ViewGroup parent, String pageName, Map<String, String> options) {
        this(parent);
        mPageName = pageName;
        if (options != null) {
            mOptions.putAll(options);
        }
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        mUrl = url;
        return self();
    }

    /** Bars with the same uuid are one bar: showing it again restarts its timeout. */
    public B uuid(String uuid) {
        mUuid = uuid;
        return self();
    }

    public B options(Map<String, String> options) {
        if (options != null) {
            mOptions.putAll(options);
        }
        return self();
    }

    /** Seconds shown (above 0); -1 short, 0 long, -2 until dismissed. */
    public B duration(int duration) {
        mDuration = duration;
        return self();
    }

    public B addCallback(BaseCallback<B> callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
        return self();
    }

    public void show() {
        CTSnackbarManager.getInstance().show(mUuid, mUrl, mDuration, mManagerCallback);
    }

    public void dismiss() {
        dispatchDismiss(DISMISS_EVENT_MANUAL);
    }

    private void dispatchDismiss(int event) {
        CTSnackbarManager.getInstance().dismiss(mUuid, mUrl, mManagerCallback, event);
    }

    private void showView() {
        if (mView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM);
            mParent.addView(mView, params);
            mView.renderByUrl(mPageName, mUrl, mOptions);
        }
        CTSnackbarManager.getInstance().onShown(mUuid, mUrl, mManagerCallback);
        for (BaseCallback<B> callback : new ArrayList<>(mCallbacks)) {
            callback.onShown(self());
        }
    }

    private void hideView(int event) {
        if (event == DISMISS_EVENT_CONSECUTIVE) {
            return;
        }
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        CTSnackbarManager.getInstance().onDismissed(mUuid, mUrl, mManagerCallback);
        for (BaseCallback<B> callback : new ArrayList<>(mCallbacks)) {
            callback.onDismissed(self(), event);
        }
    }
}
