/*
 * Customizes the UC chrome client used by AliWebView. JS alerts go to a registered
 * JsAlertInteraction if one exists, and page progress goes to AliWebView's progress bar. On each
 * received title it posts two messages to the current AliWVHandler: first the hide-loading one,
 * then the title update, each with mWebView's hash code in arg1.
 */
package com.alibaba.wireless.windvane.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;

import com.alibaba.wireless.windvane.Interaction.JsAlertInteraction;
import com.alibaba.wireless.windvane.Interaction.WVInteractionManager;
import com.alibaba.wireless.windvane.core.AliWVHandler;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebView;

public class AliWebChromeClient extends WVUCWebChromeClient {

    private static final String TAG = "AliWebChromeClient";

    public AliWebChromeClient(Context context) {
        super(context);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {

        // An AliWebView already marked finishing gets no alert; returning false leaves it to the
        // engine's default handling.
        if (!(webView instanceof AliWebView) || !((AliWebView) webView).isFinishing()) {
            JsAlertInteraction impl = WVInteractionManager.INSTANCE().getImpl(JsAlertInteraction.class);
            if (impl == null) {
                // With no registered interaction, the base WindVane client decides how the alert
                // is shown.
                return super.onJsAlert(webView, url, message, result);
            } else {
                impl.alert(webView.getContext(), url, message, result);
                // Returning true tells the engine the alert is handled, so the interaction must
                // complete or cancel result.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof AliWebView) {
            ((AliWebView) view).setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Both messages go to the same handler through sendMessage, so the hide-loading message is
        // queued ahead of the title update.
        hideLoading();
        updateTitle(title);
    }

    private void hideLoading() {
        Handler currentH = AliWVHandler.Manager.getCurrent();
        // With no current handler the message is dropped silently.
        if (currentH == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = mWebView.hashCode();
        // hide loading
        msg.what = 18;
        currentH.sendMessage(msg);
    }

    private void updateTitle(String title) {
        Handler currentH = AliWVHandler.Manager.getCurrent();
        if (currentH == null) {
            return;
        }
        Message msg = Message.obtain();
        // title update
        msg.what = 17;
        msg.arg1 = mWebView.hashCode();
        msg.obj = title;
        currentH.sendMessage(msg);
    }
}
