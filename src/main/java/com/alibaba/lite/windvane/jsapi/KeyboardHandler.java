/*
 * Controls the soft keyboard for an AliWebView host. show posts a focus request plus a forced
 * showSoftInput through Handler_.postAsNeeded, while hide calls hideSoftInputFromWindow directly
 * with the core view's window token. listener sets KeyboardListener as the web view's callback
 * event name, and triggerBackListener posts that event to script with {"data":true}. Hosts that
 * are not AliWebView return false for every action; otherwise every action, known or not, returns
 * true.
 */
package com.alibaba.lite.windvane.jsapi;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.web.AliWebView;

public class KeyboardHandler extends AliWvApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext context) {
        AliWebView webView = null;
        if (mWebView instanceof AliWebView) {
            webView = (AliWebView) mWebView;
        }
        if (webView == null) {
            return false;
        }

        if ("show".equals(action)) {
            AliWebView aliWVWebView = webView;
            Handler_.getInstance().postAsNeeded(() ->
            {
                    // The core view must take focus first, because the input method is shown for
                    // the focused view.
                    View coreView = aliWVWebView.getCoreView();
                    // A missing core view or context is skipped silently, and true is still
                    // returned.
                    if (coreView != null && coreView.getContext() != null) {
                        coreView.requestFocus();
                        InputMethodManager imm = (InputMethodManager) coreView.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(coreView, InputMethodManager.SHOW_FORCED);
                    }
            });
        } else if ("hide".equals(action)) {
            // Unlike show, hide runs right away on the calling thread.
            AliWebView aliWVWebView = (AliWebView) mWebView;
            View coreView = aliWVWebView.getCoreView();
            if (coreView != null && coreView.getContext() != null) {
                InputMethodManager imm = (InputMethodManager) coreView.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(coreView.getWindowToken(), 0);
            }
        } else if ("listener".equals(action)) {
            // set call back event name
            ((AliWebView) mWebView).setCallBackEvent("KeyboardListener");

        } else if ("triggerBackListener".equals(action)) {
            // 用于伪造事件
            JSONObject outMsg = new JSONObject();
            // The payload serialises to {"data":true} and goes out under the same event name that
            // listener registers.
            outMsg.put("data", true);
            WVStandardEventCenter.postNotificationToJS(mWebView, "KeyboardListener", outMsg.toJSONString());
        }
        return true;
    }
}
