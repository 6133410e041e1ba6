/*
 * Shows an H5 page in a popup window whose lifecycle is driven by messages sent to mHandler.
 * onCreate registers a local broadcast receiver that dismisses the popup on a "finish" action, and
 * onDismiss unregisters it. createWebView builds a transparent H5SkuWebView with no progress bar.
 * Its client adds the content view when loading starts and builds the content layout when loading
 * finishes. Unless the config shows the popup at once, APPEAR is sent only then. A main-frame load
 * error dismisses the popup.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.actwindow.view.MWebViewClient;
import com.alibaba.wireless.popwindow.container.H5PageContainer;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

public class ODH5PageContainer extends H5PageContainer {

    public static final String H5_TYPE = "H5";
    public static final String TYPE = "OD_" + H5_TYPE;

    public static final String TAG = "ODH5PageContainer";

    public ODH5PageContainer(String name, Handler mHandler, PopWindowConfig config) {
        super(name, mHandler, config);
    }

    @Override
    public void onCreate(Activity activity, ViewGroup rootView) {
        super.onCreate(activity, rootView);

        IntentFilter filter = new IntentFilter();
        // Any component in the process can close this popup by sending a local broadcast with this
        // action.
        filter.addAction("finish");

        LocalBroadcastManager lcbManager = LocalBroadcastManager.getInstance(activity);
        lcbManager.registerReceiver(mCloseReceiver, filter);
    }

    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("finish".equals(action)) {
                // 关闭弹窗
                mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
            }
        }
    };

    @Override
    protected AliWebView createWebView(Activity activity, ViewGroup rootView) {
        AliWebView webView = getWebView(activity);
        // Color 0 is fully transparent, so whatever lies beneath the web view shows through parts
        // the page leaves unpainted.
        webView.getCoreView().setBackgroundColor(0);

        webView.setForbidProgressBar(true);
        webView.setIsPop(true);
        webView.setWebViewClient(getMWebClient(activity));

        return webView;
    }

    /**
     * Override point for the web view type; the default creates an H5SkuWebView.
     */
    protected AliWebView getWebView(Context context) {
        return new H5SkuWebView(context);
    }

    protected MWebViewClient getMWebClient(Context activity) {
        return new MWebViewClient(activity) {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The content view is attached as soon as loading begins, before the page has
                // finished.
                addRealContentView(webView);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                createAndAttachContentLayout();
                // When the config shows the popup immediately, APPEAR is not sent here; otherwise
                // the popup appears only once the page has loaded.
                if (!mConfig.isShowNow()) {
                    // 展示弹窗
                    mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR);
                }

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // A load error of the main frame closes the popup.
                super.onReceivedError(webView, request, error);
                // 关闭弹窗
                if (request.isForMainFrame()) {
                    mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
                }
            }
        };
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // LocalBroadcastManager.getInstance uses the application context, so this reaches the same
        // instance the receiver was registered with in onCreate.
        LocalBroadcastManager lcbManager = LocalBroadcastManager.getInstance(mRootView.getContext());
        lcbManager.unregisterReceiver(mCloseReceiver);
    }
}
