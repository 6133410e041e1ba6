package com.alibaba.wireless.windvane;

import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * The JS channel for the system web core. It behaves as the UC-core channel: bridges are looked up
 * by name, run off the main thread and answered as JSON.
 */
public class AliWvJsHandler extends AliWvUcJsHandler {

    public AliWvJsHandler(AliWebView webView) {
        super(webView);
    }
}
