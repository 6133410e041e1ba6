/*
 * Routes web view, bridge, resource and network monitoring events through one process-wide
 * AliWebMonitor obtained from INSTANCE(). Each event method passes its arguments unchanged to the
 * current delegate in mWebMonitor. The delegate starts as an EmptyWebMonitor, so events sent
 * before setWebMonitorImpl is called are dropped. Installing a real implementation redirects all
 * later events to it.
 */
package com.alibaba.wireless.windvane.monitor;

import java.util.Map;

public class AliWebMonitor implements IWebMonitor {
    /**
     * Created lazily on the first INSTANCE() call and never replaced after that.
     */
    private static AliWebMonitor sInstance;

    /**
     * Read on every forwarded call, so a replacement affects only later events. It is never null,
     * because it starts as an EmptyWebMonitor and the setter ignores null.
     */
    private IWebMonitor mWebMonitor ;

    /**
     * Private, so INSTANCE() is the only way to get an AliWebMonitor.
     */
    private AliWebMonitor(){
        mWebMonitor = new EmptyWebMonitor();
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same time still
     * create only one instance.
     */
    public synchronized static AliWebMonitor INSTANCE(){
        if(sInstance == null) {
            sInstance = new AliWebMonitor();
        }
        return sInstance;
    }


    /**
     * A null argument is ignored and the previous delegate stays in place. For example, setting X
     * and then passing null keeps X, and there is no call that restores the empty delegate.
     */
    public void setWebMonitorImpl(IWebMonitor webMonitor) {
        if(webMonitor != null){
            mWebMonitor = webMonitor;
        }
    }

    @Override
    public void initWebView(String pageId, String pageUrl, String businessId) {
        // Like every method below, forwards its arguments by position to the delegate, with no
        // checks or changes.
        mWebMonitor.initWebView(pageId,pageUrl,businessId);

    }

    @Override
    public void webviewEnter(String pageId, String pageUrl, String businessId) {
        mWebMonitor.webviewEnter(pageId,pageUrl,businessId);
    }

    @Override
    public void webviewStartLoad(String pageId, String pageUrl, String businessId, boolean isRedirect) {
        mWebMonitor.webviewStartLoad(pageId,pageUrl,businessId,isRedirect);
    }

    @Override
    public void webviewLoadFinished(String pageId, String pageUrl, String businessId, String title, boolean isError) {
        mWebMonitor.webviewLoadFinished(pageId,pageUrl,businessId,title,isError);
    }

    @Override
    public void webviewLoadFailed(String pageId, String pageUrl, String businessId, String failingUrl, String errorCode, boolean isError) {
        mWebMonitor.webviewLoadFailed(pageId,pageUrl,businessId,failingUrl,errorCode,isError);
    }

    @Override
    public void webviewLeave(String pageId, String pageUrl, String businessId, boolean popback, String targetUrl) {
        mWebMonitor.webviewLeave(pageId,pageUrl,businessId,popback,targetUrl);
    }

    @Override
    public void webviewDestroy(String pageId, String pageUrl, String businessId, String targetUrl) {
        mWebMonitor.webviewDestroy(pageId,pageUrl,businessId,targetUrl);
    }

    @Override
    public void callBridge(String pageId, String apiName, Map params, String targetUrl, String data) {
        mWebMonitor.callBridge(pageId,apiName,params,targetUrl,data);
    }

    @Override
    public void bridgeCallback(String pageId, String apiName, boolean success, Map params, Map data, String targetUrl, String extra) {
        mWebMonitor.bridgeCallback(pageId,apiName,success,params,data,targetUrl,extra);
    }

    @Override
    public void resumeRequest(String pageId, String url, String schema, Map methodMap, String data, Map extra) {
        mWebMonitor.resumeRequest(pageId,url,schema,methodMap,data,extra);
    }

    @Override
    public void didCompletedSourceRequest(String pageId, String businessId, Map requestInfo, String url, Map responseHeaderMap, boolean isFromCache, String mimeType, String resultCode, String resultMsg, String didFinishLoad, String fetchParamsSource, String data, Map sourceData, Map extra) {
        // Passes all fourteen arguments in the same order, so the delegate receives each argument
        // at the position IWebMonitor declares.
        mWebMonitor.didCompletedSourceRequest(pageId,businessId,requestInfo,url,responseHeaderMap,isFromCache,mimeType,resultCode,resultMsg,didFinishLoad,fetchParamsSource,data,sourceData,extra);

    }

    @Override
    public void beginUrlIntercept(String url, String type) {
        mWebMonitor.beginUrlIntercept(url,type);
    }

    @Override
    public void didFetchLocalResource(String url, boolean isFromCache, String resultMsg, String mineType) {
        mWebMonitor.didFetchLocalResource(url,isFromCache,resultMsg,mineType);
    }


    @Override
    public void urlNativeRedirect(String requestUrl, String redirectReason) {
        mWebMonitor.urlNativeRedirect(requestUrl,redirectReason);
    }


    @Override
    public void networkChanged(String newNetworkType) {
        // As with the other events, the delegate's result and any exception it throws reach the
        // caller directly.
        mWebMonitor.networkChanged(newNetworkType);
    }



}
