// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

/**
 * One pending JS call. success/error answer it once to the page (through the web view's
 * javascript) and to an optional listener; the last answer is kept for reading back.
 */
public class WVCallBackContext {
    /** Gets every answer; tests and native callers use it in place of the page. */
    public interface ResultListener {
        void onResult(boolean success, String resultJson);
    }

    private final IWVWebView webview;
    private final String token;
    private final String objectName;
    private final String methodName;
    private ResultListener listener;
    private Boolean succeeded;
    private String lastResult;

    public WVCallBackContext(IWVWebView webview) {
        this(webview, null, null, null);
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public String getToken() {
        return token;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getMethodName() {
        return methodName;
    }

    /** null while unanswered. */
    public Boolean isSucceeded() {
        return succeeded;
    }

    public String getLastResult() {
        return lastResult;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        if (result == null) {
            result = new WVResult();
        }
        if (result.getResult() == null) {
            result.setSuccess();
        }
        answer(true, result.toJsonString());
    }

    public void success(String resultJson) {
        answer(true, resultJson == null ? "{}" : resultJson);
    }

    /** Answers success and tells the page that more answers to this call will follow. */
    public void successAndKeepAlive(String resultJson) {
        answer(true, resultJson == null ? "{}" : resultJson, true);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        if (result == null) {
            result = new WVResult();
        }
        if (result.getResult() == null) {
            result.setResult(WVResult.FAIL);
        }
        answer(false, result.toJsonString());
    }

    public void error(String resultJson) {
        answer(false, resultJson == null ? "{}" : resultJson);
    }

    public void fireEvent(String eventName, String data) {
        fireEvent(webview, eventName, data);
    }

    public static void fireEvent(IWVWebView webview, String eventName, String data) {
        if (webview != null) {
            webview.fireEvent(eventName, data == null ? "{}" : data);
        }
    }

    private void answer(boolean ok, String json) {
        answer(ok, json, false);
    }

    private void answer(boolean ok, String json, boolean keepAlive) {
        succeeded = ok;
        lastResult = json;
        if (listener != null) {
            listener.onResult(ok, json);
        }
        if (webview != null && token != null) {
            webview.evaluateJavascript("javascript:window.WindVane&&window.WindVane." + (ok ? "onSuccess" : "onFailure")
                    + "(" + JSONObject.quote(token) + "," + JSONObject.quote(json) + (keepAlive ? ",true" : "") + ");");
        }
    }
}
