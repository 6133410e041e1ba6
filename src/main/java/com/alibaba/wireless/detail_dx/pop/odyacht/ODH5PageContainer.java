/*
 * Shows an H5 page as a pop window and reports its life cycle to the owning window through
 * mHandler messages. onCreate registers a local broadcast receiver for the "finish" action. A
 * "finish" broadcast or a failed main-frame load posts DISMISS, while a finished page load builds
 * the content layout and then posts APPEAR. Calls must run in order: onCreate registers the
 * receiver and onDismiss unregisters it. The web view and its client come from overridable factory
 * methods, so subclasses can swap either one without changing that message flow.
 */
package com.alibaba.wireless.detail_dx.pop.odyacht;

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
import com.alibaba.wireless.actwindow.view.PopWebView;
import com.alibaba.wireless.popwindow.container.H5PageContainer;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

public class ODH5PageContainer extends H5PageContainer {
    public static final String TYPE = "OD_H5";
    public static final String TAG = "ODH5PageContainer";

    /**
     * Any other action reaching this receiver is ignored. This is the only path by which outside
     * code can close the pop by broadcast.
     */
    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("finish".equals(intent.getAction())){
                mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
            }
        }
    };

    public ODH5PageContainer(String popWindowName, Handler handler, PopWindowConfig config) {
        super(popWindowName, handler, config);
    }

    @Override
    public void onCreate(Activity context, ViewGroup anchor) {
        super.onCreate(context, anchor);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        // The receiver is local to the app's LocalBroadcastManager, so only a local broadcast of
        // "finish" triggers it, not a system-wide one.
        LocalBroadcastManager.getInstance(context).registerReceiver(mCloseReceiver, intentFilter);
    }

    @Override
    protected AliWebView createWebView(Activity context, ViewGroup anchorView) {
        AliWebView aliWebView = getWebView(context);
        // A colour of 0 is fully transparent ARGB, so the page draws over whatever the pop window
        // sits on.
        aliWebView.getCoreView().setBackgroundColor(0);
        aliWebView.setForbidProgressBar(true);
        aliWebView.setIsPop(true);
        aliWebView.setWebViewClient(getMWebClient(context));

        return aliWebView;
    }

    /**
     * Factory hook that createWebView uses. A subclass can return another AliWebView, and the
     * settings above are still applied to it.
     */
    protected AliWebView getWebView(Context context) {
        return new PopWebView(context);
    }

    protected MWebViewClient getMWebClient(final Context context) {
        return new MWebViewClient(context) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The content view is added when loading starts, before the page has rendered.
                addRealContentView(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The layout must exist before APPEAR is posted, so the window has something to
                // show when it handles the message.
                createAndAttachContentLayout();
                mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error for the main frame posts message 2, the same as the close
                // broadcast.
                if (request.isForMainFrame()) {
                    mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
                }
            }
        };
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // getInstance returns the one app-wide instance whatever context it is given, so this
        // reaches the registration made in onCreate. It assumes onCreate ran and mRootView is set.
        LocalBroadcastManager.getInstance(mRootView.getContext()).unregisterReceiver(mCloseReceiver);
    }
}
