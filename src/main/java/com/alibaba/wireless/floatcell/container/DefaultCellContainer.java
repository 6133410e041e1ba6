/*
 * Base float-cell container shared by the H5 and Cybertron containers. It holds the config, the
 * parsed content URI, the handler that drives the cell, and an ordered list of lifecycle
 * callbacks. `onCreate` builds the float view through a replaceable provider. `onAttach`,
 * `onShow`, `onDetach` and `onDismiss` delegate to that view and fan each completed step out to
 * every registered callback. Subclasses render content and pass the resulting view to
 * `addContentViewToRoot`. `setYachtTracing` must be called before `onCreate`, which uses the trace
 * straight away.
 */
package com.alibaba.wireless.floatcell.container;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.floatcell.core.DefaultFloatLifeCallBack;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.floatcell.core.ICellContainer;
import com.alibaba.wireless.floatcell.core.IFloatLifeCallBack;
import com.alibaba.wireless.floatcell.core.IFloatView;
import com.alibaba.wireless.floatcell.view.FloatRootView;
import com.alibaba.wireless.trace.YachtTracing;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultCellContainer implements ICellContainer {
    /**
     * Callbacks run in the order they were added. Nothing removes them, and a callback added twice
     * runs twice.
     */
    private List<IFloatLifeCallBack> mFloatLifeList = new ArrayList<>();
    private IFloatView mFloatView;
    private FloatConfig mFloatConfig;

    /**
     * 内容地址解析成的 URI（内容地址为空时为 null），简单用法：
     * 
     * <pre>
     * mUri.getQueryParameter(&quot;param1&quot;);
     * mUri.toString();
     * </pre>
     * 
     */
    protected Uri mUri;

    /**
     * The container posts Event.APPEAR to show the cell and Event.DISMISS on the same paths used for
     * errors and the pending-dismiss timeout.
     */
    protected final Handler mHandler;

    protected YachtTracing _tracing;
    private IFloatView.Provider mFloatViewProvider;

    public DefaultCellContainer(FloatConfig mFloatConfig, Handler handler) {
        String strUri = mFloatConfig.getContentUrl();
        // A null or empty content URL leaves `mUri` null. Subclasses that read it need a URL.
        mUri = TextUtils.isEmpty(strUri) ? null : Uri.parse(strUri);
        mHandler = handler;
        this.mFloatConfig = mFloatConfig;
        mFloatViewProvider = new IFloatView.Provider() {
            @Override
            public IFloatView create(Activity activity, FloatConfig floatConfig) {
                // This default provider uses the config passed to the constructor, not the
                // `floatConfig` argument. `onCreate` passes that same object anyway.
                return new FloatRootView(activity, mFloatConfig);
            }
        };

    }

    @Override
    public void setYachtTracing(YachtTracing trace) {
        this._tracing = trace;
    }


    @Override
    public void setFloatViewProvider(IFloatView.Provider provider) {
        this.mFloatViewProvider = provider;
    }

    @Override
    public void onCreate(Activity activity) {
        _tracing.createRenderWindow();
        // A replacement provider from `setFloatViewProvider` must be installed before this call,
        // or the default `FloatRootView` is built.
        mFloatView = mFloatViewProvider.create(activity, mFloatConfig);

        // Only a positive duration arms the timer. It is counted from onShowed, not from creation:
        // a 3000 ms duration posts Event.DISMISS three seconds after the show completes.
        if (mFloatConfig.getPendingDismissDuration() > 0) {
            addContainerLifeCallBack(new DefaultFloatLifeCallBack() {
                @Override
                public void onShowed(ViewGroup rootView) {
                    mHandler.sendEmptyMessageDelayed(
                            2,
                            mFloatConfig.getPendingDismissDuration());
                }

            });
        }
    }

    @Override
    public void onStart(Activity activity) {
        // With isShowNow the cell shows at once. Otherwise a subclass posts Event.APPEAR when its
        // content has loaded.
        if (mFloatConfig.isShowNow()) {
            // This message is posted even if no content has been added yet.
            mHandler.sendEmptyMessage(FloatCell.Event.APPEAR);
        }
    }

    @Override
    public void addContainerLifeCallBack(IFloatLifeCallBack lifeCallBack) {
        mFloatLifeList.add(lifeCallBack);
    }

    @Override
    public IFloatView getFloatView() {
        return mFloatView;
    }

    @Override
    public FloatConfig getFloatConfig() {
        return mFloatConfig;
    }

    @Override
    public void onAttach(final ViewGroup rootView) {
        // `attach` reports whether it attached. Only on `true` is the log written and `onAttached`
        // dispatched, so a failed attach notifies no callbacks.
        if (mFloatView.attach(rootView)) {
            _tracing.getSpan().releaseLog("Container onAttach");
            dispatchAttached(rootView);
        }
    }

    @Override
    public void onShow(Activity activity, final ViewGroup rootView) {
        // `dispatchShowed` runs as the view's completion callback. `onShowed` listeners, including
        // the pending-dismiss timer, therefore fire only after the show finishes.
        mFloatView.show(activity, rootView, new Runnable() {
            @Override
            public void run() {
                dispatchShowed(rootView);
            }
        });
    }

    protected void addContentViewToRoot(View contentView) {
        if (contentView.getParent() != null) {
            // 已经添加好的就不添加了
            return;
        }
        // The content fills the float view in both directions, so the cell's size comes from the
        // float view, not from the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getFloatView().loadView(contentView, lp);
    }

    @Override
    public void onDetach() {
        // A null result means nothing was detached, and then no `onDetached` callbacks run.
        ViewGroup ret = mFloatView.detach();
        if (ret != null) {
            _tracing.getSpan().releaseLog("Container detach");
            dispatchDetached(ret);
        }
    }

    @Override
    public void onDismiss(Activity activity) {
        // `onDismissed` callbacks, which subclasses use for teardown, run only once the view's
        // dismiss has completed.
        mFloatView.dismiss(new Runnable() {
            @Override
            public void run() {
                dispatchDismissed();
            }
        });
    }

    private void dispatchShowed(ViewGroup rootView) {
        for (IFloatLifeCallBack callBack : mFloatLifeList) {
            callBack.onShowed(rootView);
        }
    }

    private void dispatchAttached(ViewGroup rootView) {
        for (IFloatLifeCallBack callBack : mFloatLifeList) {
            callBack.onAttached(rootView);
        }
    }

    private void dispatchDetached(ViewGroup rootView) {
        for (IFloatLifeCallBack callBack : mFloatLifeList) {
            callBack.onDetached(rootView);
        }
    }

    private void dispatchDismissed() {
        for (IFloatLifeCallBack callBack : mFloatLifeList) {
            callBack.onDismissed();
        }
    }

    @Override
    public int getEventHash() {
        // Default hash for containers without an event source. The Cybertron and H5 containers
        // override it.
        return -1;
    }

    /**
     * A no-op hook. Subclasses call `super` first and then start loading their content.
     */
    @Override
    public void renderContent() {

    }
}
