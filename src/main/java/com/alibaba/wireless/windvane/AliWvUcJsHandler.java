/*
 * Routes JavaScript calls from a UC web view to native bridge handlers, and sends results, events
 * and callbacks back to the page. call looks up a handler by bridge name and puts the method name
 * in front of the arguments. It then runs the handler on a cached thread pool and blocks the
 * calling thread for up to ten seconds while it waits for the result. Handlers registered at
 * runtime are checked before the ones loaded from the asset config in the constructor. Script and
 * events bound for the page are posted to the UI thread of the web view's Activity.
 */
package com.alibaba.wireless.windvane;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.util.AliJSBridgeUtil;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.alibaba.wireless.windvane.web.JsHandlerInterface;
import com.uc.webview.export.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AliWvUcJsHandler implements JsHandlerInterface {

    private static final String TAG = "windvane";

    private final Context mContext;

    /**
     * Bridge handlers read once from the asset config during construction; values are cast to
     * AliWvJsInterface only when looked up.
     */
    private final HashMap<String, Object> mJsConfig = new HashMap<>();

    /**
     * Handlers registered at runtime; every read and write locks on this map, because registration
     * and JavaScript calls may come from different threads.
     */
    private final HashMap<String, AliWvJsInterface> mCustomBridge = new HashMap<>();
    private final AliWebView webView;
    /**
     * Replaced on each call and read both by the handler task and by getWvJsContext, so it holds
     * the context of the most recent call.
     */
    private AliWvContext mAliWvContext;
    private final ExecutorService threadPool;

    public AliWvUcJsHandler(AliWebView webView) {
        this.threadPool = Executors.newCachedThreadPool();
        this.webView = webView;
        this.mContext = webView.getCurrentContext();
        readAsset();
    }

    /**
     * Runs on the JavaScript bridge thread and blocks it until the handler finishes or the timeout
     * passes; the handler's result goes back to the page through toString, and null goes back when
     * there is no result.
     */
    @JavascriptInterface
    @Override
    public String call(final String bridgeName, final String method, final String... param) {

        mAliWvContext = webView.getAliWebContext();

        final AliWvJsInterface instance = getBridge(bridgeName);

        final String[] jsParams = transformerParameter(method, param);

        // Inside the task, a web view that is no longer live or a handler that throws gives a null
        // result instead of an exception.
        Future<AliWvJSNativeResult> future = threadPool.submit(new Callable<AliWvJSNativeResult>() {
            @Override
            public AliWvJSNativeResult call() throws Exception {
                try {
                    if (!mAliWvContext.getBaseWebview().isLive()) {
                        return null;
                    }
                    return instance.handler(mAliWvContext, jsParams);
                } catch (Exception e) {
                    Log.e(TAG, "call: ", e);
                    return null;
                }
            }
        });

        String resultString = null;
        try {
            // Waits at most 10 seconds; on timeout, interruption or failure the task is cancelled
            // with interruption and null is returned.
            AliWvJSNativeResult nativeResult = future.get(10, TimeUnit.SECONDS);
            if (nativeResult != null) {
                resultString = nativeResult.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "call: ", e);
            future.cancel(true);
        }
        return resultString;
    }

    private void readAsset() {
        Map<String, Object> asset = AliJSBridgeUtil.getInstance().readJSBridgeAssetReturnMap();
        mJsConfig.putAll(asset);
    }

    /**
     * Builds the handler argument array with the method at index 0 and the params after it, e.g.
     * "get" with {"a","b"} gives {"get","a","b"}; a null varargs array gives {method, null}.
     */
    private String[] transformerParameter(String method, String... param) {
        int len = param != null ? param.length : 1;
        String[] trimParam = new String[len + 1];
        trimParam[0] = method;
        if (param != null) {
            for (int i = 0; i < len; i++) {
                trimParam[i + 1] = param[i];
            }
        }
        return trimParam;
    }

    @Override
    public AliWvContext getWvJsContext() {
        return mAliWvContext;
    }

    /**
     * The context is cast to Activity, and the script is evaluated on the UI thread.
     */
    @Override
    public void runJavaScript(final StringBuilder js) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js.toString());
            }
        });
    }

    @Override
    public void fireEvent(final String eventName, final String eventParam) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.alibaba.wireless.core.util.Log.i(TAG, "AliWvUcJsHandler webview fireEvent");
                if (webView != null) {
                    webView.fireEvent(eventName, eventParam);
                }

            }
        });
    }

    /**
     * Builds _wingClient.call(id,data); and appends data by its string form, so data must already
     * be valid script text, e.g. id 3 with {"ok":1} gives _wingClient.call(3,{"ok":1});. An id of
     * 0 means no callback, and nothing is sent.
     */
    @Override
    public void callJS(int callbackId, Object data) {
        if (webView == null || callbackId == 0) {
            return;
        }
        StringBuilder js = new StringBuilder();
        js.append("_wingClient.call(")
                .append(callbackId)
                .append(",")
                .append(data)
                .append(");");
        runJavaScript(js);
    }

    /**
     * Runtime registrations take precedence over asset entries of the same name; returns null if
     * neither source has the name.
     */
    @Override
    public AliWvJsInterface getBridge(String bridgeName) {
        AliWvJsInterface inter;
        synchronized (mCustomBridge) {
            inter = mCustomBridge.get(bridgeName);
        }
        if (inter == null) {
            return (AliWvJsInterface) mJsConfig.get(bridgeName);
        }

        return inter;

    }

    /**
     * Empty names and null handlers are ignored; registering a name again replaces the earlier
     * handler.
     */
    @Override
    public void registeBridge(String bridgeName, AliWvJsInterface aliWvJsInterface) {
        if (TextUtils.isEmpty(bridgeName) || aliWvJsInterface == null) {
            return;
        }
        synchronized (mCustomBridge) {
            mCustomBridge.put(bridgeName, aliWvJsInterface);
        }
    }
}
