package com.alibaba.wireless.windvane.forwing.model;

import android.taobao.windvane.webview.IWVWebView;

/**
 * An event a web page sends to native code over the EventBus (e.g. "setTitle", "listenBack"):
 * its name, its data as a JSON string, and the web view that sent it, so subscribers can ignore
 * events of other pages.
 */
public class EventModel {
    private String name;
    private String dataString;
    private IWVWebView iwvWebView;

    public EventModel() {
    }

    public EventModel(String name, String dataString) {
        this.name = name;
        this.dataString = dataString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public IWVWebView getIWVWebView() {
        return iwvWebView;
    }

    public void setIWVWebView(IWVWebView webView) {
        this.iwvWebView = webView;
    }
}
