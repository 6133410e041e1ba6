/*
 * Shows a web page as a floating cell. `onCreate` builds a transparent `PopWebView` whose client
 * adds the web view to the float root when loading starts. The client posts `APPEAR` when the page
 * reaches full progress, posts `DISMISS` on main-frame errors, and reports load errors to
 * `DataTrack`. A lifecycle callback moves the window for the soft keyboard after the cell is shown
 * and tears everything down after dismissal. An activity lifecycle observer resumes the web view
 * on `ON_RESUME`. `onStart` hands the web view to a `BridgeFragment` and loads the content URL.
 * `onCreate` must run first, because `onStart`, `renderContent` and `getEventHash` all use
 * `mWebView`.
 */
package com.alibaba.wireless.floatcell.container;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.wireless.actwindow.util.KeyboardHeightChangeObserver;
import com.alibaba.wireless.actwindow.view.MWebViewClient;
import com.alibaba.wireless.actwindow.view.PopWebView;
import com.alibaba.wireless.floatcell.core.DefaultFloatLifeCallBack;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.popwindow.BridgeFragment;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.taobao.analysis.v3.Tracer;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class H5CellContainer extends DefaultCellContainer {

    private AliWebView mWebView;
    private KeyboardHeightChangeObserver mKeyboardHeightChangeObserver;
    private LifecycleEventObserver lifecycleEventObserver;

    private @interface Stage {
        String LOAD_H5 = "Load H5";
    }

    public H5CellContainer(FloatConfig mFloatConfig, Handler mHandler) {
        super(mFloatConfig, mHandler);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The activity's simple name is captured once and sent as `pageName` with each error
        // report.
        final String activityName = activity.getClass().getSimpleName();

        // The trace context is injected into a map handed to the web view, so `_tracing` must
        // already be set.
        mWebView = new PopWebView(activity, Tracer.getInstance().injectContextToMap(_tracing.getSpan().context()));
        // A background colour of 0 is fully transparent, so only the page's own pixels show over
        // the activity.
        mWebView.getCoreView().setBackgroundColor(0);
        mWebView.setForbidProgressBar(true);
        mWebView.setIsPop(true);
        mWebView.setTag("FloatCellPopWebView");

        mWebView.setWebViewClient(new MWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire before loading is complete. Only at progress 100 does
                // the cell get Event.APPEAR and the load stage close.
                if (view.getProgress() == 100) {
                    mHandler.sendEmptyMessage(FloatCell.Event.APPEAR);
                    _tracing.getSpan().customStage(Stage.LOAD_H5).finish(null);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The web view is added to the float root at the first page start. Later starts,
                // such as redirects, skip the add because the view already has a parent.
                addContentViewToRoot(webView);
                _tracing.getSpan().customStage(Stage.LOAD_H5).start(null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A main-frame error posts Event.DISMISS; every resource error closes the stage. An
                // HTTP error only closes the stage and logs; it posts no message.
                if (request.isForMainFrame()) {
                    mHandler.sendEmptyMessage(FloatCell.Event.DISMISS);
                }
                _tracing.getSpan().customStage(Stage.LOAD_H5).finish(null, "onReceivedError");
                Map<String, String> args = new HashMap<>();
                args.put("pageName", activityName);
                // An empty description falls back to the numeric error code. For example, code -2
                // with no description is reported as `-2`.
                if (TextUtils.isEmpty(error.getDescription())) {
                    args.put("errorMessage", String.valueOf(error.getErrorCode()));
                } else {
                    args.put("errorMessage", String.valueOf(error.getDescription()));
                }
                DataTrack.getInstance().customEvent("Yacht_FloatCell_H5", "onReceivedError", "", view.getUrl(), args);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP errors close the stage and report under the same `onReceivedError` label as
                // network errors.
                _tracing.getSpan().customStage(Stage.LOAD_H5).finish(null, "onReceivedError");
                Map<String, String> args = new HashMap<>();
                args.put("pageName", activityName);
                // An empty reason phrase falls back to the status code. For example, a 404 with no
                // phrase is reported as `404`.
                if (TextUtils.isEmpty(errorResponse.getReasonPhrase())) {
                    args.put("errorMessage", String.valueOf(errorResponse.getStatusCode()));
                } else {
                    args.put("errorMessage", String.valueOf(errorResponse.getReasonPhrase()));
                }
                DataTrack.getInstance().customEvent("Yacht_FloatCell_H5", "onReceivedError", "", view.getUrl(), args);
            }
        });

        addContainerLifeCallBack(new DefaultFloatLifeCallBack() {
            @Override
            public void onShowed(ViewGroup rootView) {
                super.onShowed(rootView);

                if (activity != null && getFloatConfig() != null && getFloatConfig().getPropExtra() != null) {
                    // Keyboard tracking starts only when the config's extra properties set
                    // `softInputMode` to `adjust`. It starts after the show, not at creation.
                    if ("adjust".equals(getFloatConfig().getPropExtra().get("softInputMode"))) {
                        mKeyboardHeightChangeObserver = new KeyboardHeightChangeObserver(activity) {
                            @Override
                            public void onKeyboardHeightChanged(int keyboardHeight) {
                                if (keyboardHeight >= 0 && activity.getWindow() != null) {
                                    // The whole decor view is shifted up by the keyboard height. A
                                    // 300 px keyboard gives y = -300, and a height of 0 returns it
                                    // to 0.
                                    activity.getWindow().getDecorView().setY(-keyboardHeight);
                                }
                            }
                        };
                        mKeyboardHeightChangeObserver.subscribe();
                    }
                }
            }

            @Override
            public void onDismissed() {
                // The window offset is reset to 0 only when the observer was subscribed, which
                // means the `adjust` mode was used.
                if (mKeyboardHeightChangeObserver != null) {
                    mKeyboardHeightChangeObserver.unSubscribe();
                    mKeyboardHeightChangeObserver = null;
                    if (activity.getWindow() != null) {
                        activity.getWindow().getDecorView().setY(0);
                    }
                }
                if (activity instanceof ComponentActivity) {
                    // Removing the observer stops resume calls reaching a web view that is about
                    // to be destroyed.
                    if (lifecycleEventObserver != null) {
                        ((ComponentActivity) activity).getLifecycle().removeObserver(lifecycleEventObserver);
                    }
                }
                if (mWebView == null) {
                    return;
                }
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                // The web view is destroyed and the field cleared only while it still has a
                // parent. If it was never added, the field keeps the reference.
                if (parent != null) {
                    parent.removeView(mWebView);
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    mWebView = null;
                }
            }
        });

        initLifecycle(activity);
    }

    private void initLifecycle(Activity activity) {
        // Activities that are not a `ComponentActivity` get no observer, so their web view never
        // receives `onResume` from here.
        if (!(activity instanceof ComponentActivity)) {
            return;
        }
        ComponentActivity componentActivity = (ComponentActivity) activity;
        lifecycleEventObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // The null check covers resumes that arrive after dismissal has destroyed and
                    // cleared the web view.
                    if (mWebView != null) {
                        mWebView.onResume();
                    }
                }
            }
        };

        componentActivity.getLifecycle().addObserver(lifecycleEventObserver);
    }

    @Override
    public Object getRenderHand() {
        return mWebView;
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // 交给 BridgeFragment 托管 WebView
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            String tag = BridgeFragment.getTag(activity);
            // The fragment is looked up by an activity-derived tag, so cells in the same activity
            // share one `BridgeFragment`. `commitAllowingStateLoss` lets the add go through even
            // after the activity's state has been saved.
            BridgeFragment bridgeFragment = (BridgeFragment) fm.findFragmentByTag(tag);
            if (bridgeFragment == null) {
                bridgeFragment = new BridgeFragment();
                fm.beginTransaction().add(bridgeFragment, tag).commitAllowingStateLoss();
            }
            // `takeCare` is called on the fragment instance straight away, even though a newly
            // added fragment's transaction is committed asynchronously.
            bridgeFragment.takeCare(mWebView);
        }
        renderContent();
    }

    @Override
    public void renderContent() {
        super.renderContent();
        // `mUri` must be non-null here, so this container needs a non-empty content URL.
        mWebView.loadUrl(mUri.toString());
    }

    @Override
    public int getEventHash() {
        // Based on the web view object itself. It is valid only between `onCreate` and dismissal,
        // because dismissal may set `mWebView` to null.
        return mWebView.hashCode();
    }
}
