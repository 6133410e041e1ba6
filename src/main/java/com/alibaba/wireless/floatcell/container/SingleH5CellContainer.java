/*
 * Shows a popup whose content is a web page loaded into a single shared web view, and drives the
 * owning float cell by posting events to its handler. onCreate gets the web view for the
 * configured scene, sets it up as a transparent popup, and installs a page client. That client
 * attaches the view when loading starts, posts APPEAR when the page finishes at full progress, and
 * posts DISMISS when the main frame fails, timing the load as a tracing stage. onStart hands the
 * view to a per-activity bridge fragment and then renders, either attaching an already loaded view
 * or starting the load. A lifecycle callback lifts the window above the soft keyboard while the
 * popup is shown, and on dismissal it restores the window, notifies the page and detaches the
 * view.
 */
package com.alibaba.wireless.floatcell.container;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.StringDef;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.wireless.actwindow.util.KeyboardHeightChangeObserver;
import com.alibaba.wireless.actwindow.view.MWebViewClient;
import com.alibaba.wireless.actwindow.view.SingleWebView;
import com.alibaba.wireless.actwindow.view.SingleWebViewProvider;
import com.alibaba.wireless.floatcell.core.DefaultFloatLifeCallBack;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.popwindow.BridgeFragment;
import com.taobao.analysis.v3.Tracer;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

/**
 * H5 弹窗
 *
 * @see FloatCell
 */
public class SingleH5CellContainer extends DefaultCellContainer {

    /**
     * Set in onCreate and set to null in onDismissed once it has been removed from its parent.
     * onStart, renderContent and getEventHash dereference it, so they rely on onCreate having run
     * first.
     */
    private SingleWebView mWebView;
    /**
     * Non-null only between onShowed, when softInputMode is "adjust", and onDismissed.
     */
    private KeyboardHeightChangeObserver mKeyboardHeightChangeObserver;

    public SingleH5CellContainer(FloatConfig floatConfig, Handler handler) {
        super(floatConfig, handler);

    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The "singleWebScene" extra chooses which web view the provider returns. The current
        // span's trace context is injected into a map and passed along, so the page's work joins
        // this popup's trace.
        mWebView = SingleWebViewProvider.getWebView(
            getFloatConfig().getPropExtra().get("singleWebScene"),
            activity,
            Tracer.getInstance().injectContextToMap(_tracing.getSpan().context()));
        mWebView.setOuterContext(activity);
        mWebView.setCurrentUrl(mUri.toString());
        // A transparent core view means only what the page draws covers the host activity.
        mWebView.getCoreView().setBackgroundColor(Color.TRANSPARENT);
        mWebView.setForbidProgressBar(true);
        mWebView.setIsPop(true);
        mWebView.setTag("FloatCellPopWebView");
        mWebView.setWebViewClient(new MWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This callback can fire before the load is complete. Callbacks below progress 100
                // are ignored, and appearing waits for a later callback at full progress.
                if (view.getProgress() != 100) {
                    return;
                }
                // Posting to the handler runs FloatCell.appear on the main thread, and that method
                // ignores repeats once the status has reached ON_APPEAR.
                mHandler.sendEmptyMessage(FloatCell.Event.APPEAR);
                _tracing.getSpan().customStage(Stage.LOAD_H5).finish(null);
            }

            @Override
            public void onReceivedError(
                    WebView webView,
                    WebResourceRequest webResourceRequest,
                    WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Failures of sub-resources are ignored. A null request is treated like a
                // main-frame failure, so the popup dismisses.
                if (webResourceRequest != null && !webResourceRequest.isForMainFrame()) {
                    return;
                }
                mHandler.sendEmptyMessage(FloatCell.Event.DISMISS);
                _tracing.getSpan().customStage(Stage.LOAD_H5).finish(null, "onReceivedError");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view is attached as soon as loading begins, so this is the attach path for a
                // view that had not loaded before; renderContent covers views that already have.
                addContentViewToRoot(view);
                _tracing.getSpan().customStage(Stage.LOAD_H5).start(null);
            }
        });
        addContainerLifeCallBack(new DefaultFloatLifeCallBack() {
            @Override
            public void onShowed(ViewGroup parent) {
                super.onShowed(parent);
                // 调整字符键盘高度
                if (activity != null
                        && getFloatConfig() != null
                        && getFloatConfig().getPropExtra() != null
                        && "adjust".equals(getFloatConfig().getPropExtra().get("softInputMode"))) {
                    // The whole decor view moves up by the keyboard height, so a height of 600
                    // sets Y to -600. Negative heights are ignored.
                    mKeyboardHeightChangeObserver =
                            new KeyboardHeightChangeObserver(activity) {
                                @Override
                                public void onKeyboardHeightChanged(int height) {
                                    if (height >= 0 && activity.getWindow() != null) {
                                        activity.getWindow().getDecorView().setY(-height);
                                    }
                                }
                            };
                    mKeyboardHeightChangeObserver.subscribe();
                }
            }

            @Override
            public void onDismissed() {
                // 调整字符键盘高度
                if (mKeyboardHeightChangeObserver != null) {
                    // Unsubscribing and resetting Y to 0 keeps the host activity from staying
                    // shifted after the popup closes.
                    mKeyboardHeightChangeObserver.unSubscribe();
                    mKeyboardHeightChangeObserver = null;
                    if (activity.getWindow() != null) {
                        activity.getWindow().getDecorView().setY(0);
                    }
                }
                if (mWebView == null) {
                    return;
                }
                // 通知页面 WebView 即将关闭
                mWebView.fireEvent("SingleWebClose", "{}");
                // The view is removed and the field cleared only when it has a parent; an
                // unattached view stays referenced.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                    mWebView.removeAllViews();
                    mWebView = null;
                }
            }
        });
    }

    @Override
    public Object getRenderHand() {
        return mWebView;
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // One bridge fragment is kept per activity, looked up by the tag from
        // BridgeFragment.getTag, and is reused if it is already there. commitAllowingStateLoss
        // lets the add go through even after the activity has saved its state. Non-fragment
        // activities skip this step.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            String tag = BridgeFragment.getTag(activity);
            BridgeFragment fragment = (BridgeFragment) fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new BridgeFragment();
                fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            }
            fragment.takeCare(mWebView);
        }
        renderContent();
    }

    @Override
    public void renderContent() {
        super.renderContent();
        // A view that has already loaded is attached straight away. Otherwise loadUrl starts the
        // load, and onPageStarted attaches the view.
        if (mWebView.hasLoad()) {
            addContentViewToRoot(mWebView);
        } else {
            mWebView.loadUrl(mUri.toString());
        }
    }

    @Override
    public int getEventHash() {
        // FloatCell compares this value with a WindowHashBridgeEvent's target id, so page events
        // reach only the cell that owns this web view.
        return mWebView.hashCode();
    }

    /**
     * Name of the tracing stage that spans from page start to page finish or to a main-frame
     * error.
     */
    @StringDef({Stage.LOAD_H5})
    private @interface Stage {
        String LOAD_H5 = "Load H5";
    }
}
