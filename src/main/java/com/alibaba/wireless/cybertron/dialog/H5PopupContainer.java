/*
 * Shows a web page inside a popup window and wires that page to the host activity and to a
 * background web view. The constructor builds a transparent PopWebView with no progress bar,
 * forwards page-finished and load-error callbacks to the base class's render listeners, and
 * registers a local broadcast receiver for "finish" and "display". It also hands the web view to a
 * shared headless fragment so that activity results reach the page. renderByUrl loads the page and
 * remembers its URL for the close event; destroy releases the web view and unregisters the
 * receiver, so it must be called to stop receiving broadcasts.
 */
package com.alibaba.wireless.cybertron.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.actwindow.view.PopWebView;
import com.alibaba.wireless.cybertron.dialog.lifecycle.EmptyFragment;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.alibaba.wireless.windvane.web.AliWebViewClient;
import com.uc.webview.export.WebView;

import java.util.HashMap;

public class H5PopupContainer extends PopupContainer {
    private PopWebView mWebView;
    private String mUrl;

    public H5PopupContainer(Activity activity, CTPopupWindow popupWindow) {
        super(activity, popupWindow);
        mWebView = new PopWebView(activity);
        mWebView.setGlobal(true);
        mWebView.getCoreView().setBackgroundColor(Color.TRANSPARENT);
        mWebView.setForbidProgressBar(true);
        mWebView.setIsPop(true);
        mWebView.setWebViewClient(new AliWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                for (IRenderListener mRenderListener : mRenderListenerList) {
                    // The popup web view itself is passed as the rendered content view.
                    mRenderListener.renderSuccess(mWebView);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                for (IRenderListener mRenderListener : mRenderListenerList) {
                    // Only the description is forwarded; the error code and failing URL are
                    // dropped.
                    mRenderListener.renderError(description);
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("display");
        // mDrawerReceiver is already set here even though it is declared further down, because
        // Java runs field initializers before the constructor body.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mDrawerReceiver, intentFilter);
        if (activity instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // The fragment is looked up by tag so each activity keeps one instance; a later popup
            // replaces its web view reference, so activity results go to the most recently built
            // popup.
            EmptyFragment fragmentByTag = (EmptyFragment) supportFragmentManager.findFragmentByTag(EmptyFragment.FRAGMENT_TAG);
            if (fragmentByTag == null) {
                fragmentByTag = new EmptyFragment();
                supportFragmentManager.beginTransaction()
                        .add(fragmentByTag, EmptyFragment.FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
            fragmentByTag.setAliWebView(mWebView);
        }
    }

    @Override
    public void renderByUrl(String url) {
        mUrl = url;
        if (mWebView != null) {
            // The popup window's show start time is stored on the web view under the navigation
            // start tag before loading begins.
            mWebView.setTag(AliWebView.WEBVIEW_NAV_START_TIME_TAG, mPopupWindow.startShowTimeStamp);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mDrawerReceiver);
    }

    private BroadcastReceiver mDrawerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish".equals(action)) {
                // The background web view is held weakly; if it is unset or already collected, no
                // close event is sent but the window is still dismissed.
                if (mBackWebView != null && mBackWebView.get() != null) {
                    HashMap map = new HashMap();
                    map.put("url", mUrl);
                    String data = intent.getStringExtra("transData");
                    if (!TextUtils.isEmpty(data)) {
                        map.put("transData", data);
                    }
                    // Example payload: {"url": the loaded URL, "transData": the extra}, with
                    // transData present only when the extra is non-empty.
                    mBackWebView.get().fireEvent("WV.Event.PopDrawerClosed", JSON.toJSONString(map));
                }
                mPopupWindow.dismiss();
            } else if ("display".equals(action)) {
                // Only the popup whose web view string matches the "webviewname" extra shows
                // itself; a missing extra never matches.
                if (mWebView.objectToString().equals(intent.getStringExtra("webviewname"))) {
                    mPopupWindow.show();
                }
            }
        }
    };
}
