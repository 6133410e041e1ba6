// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void addJsObject(String name, Object obj);

    boolean allowAllOpen();

    boolean back();

    boolean canUseGlobalUrlConfig();

    boolean canUseUrlConfig();

    void clearCache();

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void fireEvent(String event, String data);

    Context getContext();

    String getDataOnActive();

    Object getJsObject(String name);

    int getPageLoadedCount();

    String getUrl();

    String getUserAgentString();

    View getView();

    void hideLoadingView();

    void loadUrl(String url);

    void refresh();

    void setAllowAllOpen(boolean allow);

    void setDataOnActive(String data);

    void setGlobalUrlConfigSwitch(boolean on);

    void setUrlConfigSwitch(boolean on);

    void setUserAgentString(String ua);

    void showLoadingView();

    Context _getContext();

    boolean _post(Runnable runnable);
}
