/*
 * Asks a web page for a download address and then fetches it. getData posts work through Handler_
 * that builds a WebView on the application context and loads URL. When the page finishes, its
 * getUrl() script is evaluated, the JSON-encoded result is decoded to a plain string, and
 * downloadData issues an HTTPS GET for it. The steps are chained by callbacks, so nothing is
 * returned to the caller of getData.
 */
package com.alibaba.wireless.net;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.https.Https;
import com.alibaba.wireless.net.https.HttpsNetResult;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;

public class CDNBottomGuard {
    private static final String URL = "";
    public void getData(){
        getUrl();
    }

    private void downloadData(String url){
        // Sends a GET through Https with an empty header map; the result arrives only through the
        // HttpsNetResult callbacks.
        new Https().sendRequest(url, new HashMap<String, String>(), Https.Method.GET, new HttpsNetResult() {
            @Override
            public void onSuccess(byte[] data, String charset) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
    private void getUrl(){
        // The WebView is created, configured and loaded inside the posted task, so all of its
        // calls happen on the thread that runs Handler_'s queue.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(AppUtil.getApplication());
                // The page defines getUrl(), so the script runs once the page has loaded.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The result arrives asynchronously, JSON-encoded: the returned string is
                        // decoded before it is passed to downloadData.
                        view.evaluateJavascript("javascript:getUrl()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.d("getUrl","--s--=" + value);
                                // evaluateJavascript delivers the result JSON-encoded (a string
                                // arrives wrapped in quotes), so it is parsed as a String before
                                // use.
                                downloadData(JSON.parseObject(value, String.class));
                            }
                        });
                    }
                });
                webView.loadUrl(URL);
            }
        });
    }
}
