/*
 * Puts a status overlay on a FrameLayout host. After inflation it adds a full-size
 * CommonAssembleView over the host's first child, shifted below a title bar when one is found. It
 * then switches that overlay between loading, no-data and no-network states, or hides it. Requests
 * come as direct calls or as CommonAssembleEvent posts on a bus passed to setEventBus, which
 * registers this object; detaching from the window unregisters it and hides the overlay. The show
 * and dismiss methods touch the view only on the main looper: they run inline there and post
 * through mHandler from any other thread.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.widget.layout.IAliTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.uikit.feature.callback.DetachedWindowCallback;
import com.taobao.uikit.feature.callback.FinishInflateCallback;
import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.utils.UIKITLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class CommonAssembleFeature extends AbsFeature implements FinishInflateCallback, DetachedWindowCallback {
    /**
     * Null until afterFinishInflate adds the overlay. It stays null if the host had no children at
     * that point, and then every show and dismiss method does nothing.
     */
    protected CommonAssembleView mCommonAssembleView;
    /**
     * Bound to the main looper, so runnables posted from worker threads reach the view on the UI
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private View.OnClickListener mRetryListener;
    /**
     * The bus this feature is registered on. The retry callbacks also post RETRY events to it.
     */
    private EventBus mCommonAssembleEventBus;
    /**
     * Chooses between the LOADING_NEW context and the AlibabaLoadingView class name when
     * showLoading picks what to show.
     */
    private Boolean useNewLoading = false;

    @Override
    public void setHost(View host) {
        TrackInstrument.trackViewOnClick(getClass(), host);
        // The cast means a host that is not a FrameLayout throws ClassCastException here.
        setHost((FrameLayout) host);
    }

    public void setHost(FrameLayout host) {
        super.setHost(host);
    }


    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    @Override
    public void beforeFinishInflate() {
    }

    ;

    @Override
    public void afterFinishInflate() {
        // Guard so that a second inflate pass does not stack another overlay on the host.
        if (mCommonAssembleView == null) {
            addCommonView();
        }
    }

    ;

    @Override
    public void beforeOnDetachedFromWindow() {
    }

    ;

    @Override
    public void afterOnDetachedFromWindow() {
        if (mCommonAssembleEventBus != null) {
            // Only setEventBus registers, so a feature that is re-attached receives no more events
            // until setEventBus is called again.
            mCommonAssembleEventBus.unregister(this);
        }
        dismissCommon();
        UIKITLog.d(getClass().getSimpleName(), "afterOnDetachedFromWindow");
    }

    ;

    public void setEventBus(EventBus eventBus) {
        this.mCommonAssembleEventBus = eventBus;
        if (eventBus != null) {
            eventBus.register(this);
        }
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    public void setUseNewLoading(Boolean useNewLoading) {
        this.useNewLoading = useNewLoading;
    }

    /**
     * Matches the group itself, then only its direct children, returning the first child that is a
     * title bar; deeper descendants are not searched.
     */
    private IAliTitleBarView isContactTitle(ViewGroup mainview) {
        if (mainview == null) {
            return null;
        }
        if (mainview instanceof IAliTitleBarView) {
            return (IAliTitleBarView) mainview;
        }
        for (int i = 0; i < mainview.getChildCount(); i++) {
            if (mainview.getChildAt(i) instanceof IAliTitleBarView) {
                return (IAliTitleBarView) mainview.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Treats the host's first child as the content and returns before creating the overlay when
     * the host is empty. The overlay is added after the content, so it draws on top of it.
     */
    private void addCommonView() {
        if (((FrameLayout) getHost()).getChildCount() == 0) {
            return;
        }
        View contentView = ((FrameLayout) getHost()).getChildAt(0);
        mCommonAssembleView = new CommonAssembleView(((FrameLayout) getHost()).getContext());
        mCommonAssembleView.setVisibility(View.VISIBLE);
        if (contentView instanceof ViewGroup) {
            IAliTitleBarView titlebar = isContactTitle((ViewGroup) contentView);
            if (titlebar != null) //contact titlebar
            {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The top margin equals the bar's measured height so the bar stays uncovered; a 48
                // px bar makes the overlay start 48 px down.
                layoutParams.topMargin = titlebar.getMeasureHeight();
                ((FrameLayout) getHost()).addView(mCommonAssembleView, layoutParams);
            } else {
                ((FrameLayout) getHost()).addView(mCommonAssembleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            ((FrameLayout) getHost()).addView(mCommonAssembleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showLoading() {
        // Off the main thread the null check runs inside the posted runnable, so it sees the
        // overlay as it is when the post executes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mCommonAssembleView != null) {
                        if (useNewLoading) {
                            mCommonAssembleView.show(CommonViewContexts.LOADING_NEW);
                        } else {
                            mCommonAssembleView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
                        }
                    }
                }
            });
        } else if (mCommonAssembleView != null) {
            if (useNewLoading) {
                mCommonAssembleView.show(CommonViewContexts.LOADING_NEW);
            } else {
                mCommonAssembleView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
            }
        }
    }

    public void showLoadingIcon() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mCommonAssembleView != null) {
                        mCommonAssembleView.show(CommonViewContexts.LOADING_ICON_BLACK);
                    }
                }
            });
        } else if (mCommonAssembleView != null) {
            mCommonAssembleView.show(CommonViewContexts.LOADING_ICON_BLACK);
        }
    }

    /**
     * Calls the view directly on the caller's thread, without the main-looper hand-off the show
     * methods use.
     */
    public void setLoadingStyle(int inType) {
        mCommonAssembleView.setLoadingStyle(inType);
    }

    /**
     * Shared by showNoData and showNoNet. It runs the runnable inline on the main looper and
     * queues it on mHandler everywhere else.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public void showNoData() {
        // Runs directly on the main thread and is posted from other threads, so a dismissCommon
        // called right after on the main thread still hides the no-data view.
        runOnMain(new Runnable() {

            @Override
            public void run() {
                if (mCommonAssembleView != null) {
                    mCommonAssembleView.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {

                        @Override
                        public void tryAgainHandler() {
                            // Both retry paths fire, the bus event first and then the listener,
                            // which receives a null view.
                            if (mCommonAssembleEventBus != null) {
                                mCommonAssembleEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.RETRY));
                            }
                            if (mRetryListener != null) {
                                mRetryListener.onClick(null);
                            }
                        }
                    });
                }
            }
        });
    }


    public void showNoNet() {
        runOnMain(new Runnable() {

            @Override
            public void run() {
                if (mCommonAssembleView != null) {
                    mCommonAssembleView.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {

                        @Override
                        public void tryAgainHandler() {
                            // Same retry behaviour as the no-data state: the bus event goes out
                            // first, then the listener is called with null.
                            if (mCommonAssembleEventBus != null) {
                                mCommonAssembleEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.RETRY));
                            }
                            if (mRetryListener != null) {
                                mRetryListener.onClick(null);
                            }
                        }
                    });
                }
            }
        }
        );
    }

    /**
     * Hides the overlay instead of removing it, so later show calls reuse the same view. An
     * off-thread hide is queued behind any show already posted, so it takes effect after that
     * show.
     */
    public void dismissCommon() {
        if (mCommonAssembleView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mCommonAssembleView.setVisibility(View.GONE);
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCommonAssembleView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * @see CommonAssembleEvent
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MainThread)
    public void onEvent(CommonAssembleEvent commonAssembleEvent) {
        // Delivered on the main thread with priority 1, so the show methods take their inline
        // branch here.
        switch (commonAssembleEvent.getAction()) {
            case LOADING:
                showLoading();
                break;
            case NO_DATA:
                showNoData();
                break;
            case NO_NET:
                showNoNet();
                break;
            case LOADING_ICON:
                showLoadingIcon();
                break;
            // ON_DATA_LOAD, ON_DATA_LOAD_MORE and DISMISS all hide the overlay.
            case ON_DATA_LOAD:
            case ON_DATA_LOAD_MORE:
            case DISMISS:
                dismissCommon();
                break;
            // Actions not listed above end here and are ignored. This includes RETRY, which this
            // class posts itself, so a retry never re-enters this switch.
            default:
                break;
        }
    }
}
