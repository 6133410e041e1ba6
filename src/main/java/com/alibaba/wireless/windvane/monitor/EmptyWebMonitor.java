/*
 * Implements every IWebMonitor method with an empty body, so any event passed to it is discarded
 * with no effect. AliWebMonitor uses it as the delegate until a real monitor is installed, which
 * lets callers report events without checking whether monitoring is set up.
 */
package com.alibaba.wireless.windvane.monitor;

import java.util.Map;

public class EmptyWebMonitor implements IWebMonitor {
    /**
     * Like every method here, it ignores all its arguments, including null ones, and returns at
     * once.
     */
    @Override
    public void initWebView(String pageId, String pageUrl, String businessId) {

    }

    @Override
    public void webviewEnter(String pageId, String pageUrl, String businessId) {

    }

    @Override
    public void webviewStartLoad(String pageId, String pageUrl, String businessId, boolean isRedirect) {

    }

    @Override
    public void webviewLoadFinished(String pageId, String pageUrl, String businessId, String title, boolean isError) {

    }

    @Override
    public void webviewLoadFailed(String pageId, String pageUrl, String businessId, String failingUrl, String errorCode, boolean isError) {

    }

    @Override
    public void webviewLeave(String pageId, String pageUrl, String businessId, boolean popback, String targetUrl) {

    }

    @Override
    public void webviewDestroy(String pageId, String pageUrl, String businessId, String targetUrl) {

    }

    @Override
    public void callBridge(String pageId, String apiName, Map params, String targetUrl, String data) {

    }

    @Override
    public void bridgeCallback(String pageId, String apiName, boolean success, Map params, Map data, String targetUrl, String extra) {

    }

    @Override
    public void resumeRequest(String pageId, String url, String schema, Map methodMap, String data, Map extra) {

    }

    /**
     * Even the largest event, with its maps of request and response data, is not read or stored.
     */
    @Override
    public void didCompletedSourceRequest(String pageId, String businessId, Map requestInfo, String url, Map responseHeaderMap, boolean isFromCache, String mimeType, String resultCode, String resultMsg, String didFinishLoad, String fetchParamsSource, String data, Map sourceData, Map extra) {

    }

    @Override
    public void beginUrlIntercept(String url, String type) {

    }

    @Override
    public void didFetchLocalResource(String url, boolean isFromCache, String resultMsg, String mineType) {

    }


    @Override
    public void urlNativeRedirect(String requestUrl, String redirectReason) {

    }

    /**
     * Network changes are also dropped. Adding a method to IWebMonitor needs a matching empty
     * override here, or this class will not compile.
     */
    @Override
    public void networkChanged(String newNetworkType) {

    }

}
