package com.alibaba.wireless.windvane.web;

import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * The app's own JS channel of an AliWebView: the page calls a named bridge; native code fires
 * events and callbacks back into the page.
 */
public interface JsHandlerInterface {

    String call(String bridgeName, String method, String... param);

    AliWvContext getWvJsContext();

    void runJavaScript(StringBuilder js);

    void fireEvent(String eventName, String eventParam);

    void callJS(int callbackId, Object data);

    AliWvJsInterface getBridge(String bridgeName);

    void registeBridge(String bridgeName, AliWvJsInterface aliWvJsInterface);
}
