package com.alibaba.wireless.windvane.monitor;

import java.util.Map;

/**
 * Receives web page lifecycle, JS bridge, resource interception and network events. AliWebMonitor
 * forwards every call to one implementation.
 */
public interface IWebMonitor {
    /**
     * AliWebMonitor and EmptyWebMonitor name the second and third parameters pageUrl and
     * businessId. Values arrive by position, so an implementation must read them in that order
     * whatever the names here say.
     */
    void initWebView(String pageId, String businessId,String bizCode);

    /**
     * 页面入栈
     * @param pageId
     * @param businessId
     */
    void webviewEnter(String pageId, String businessId,String bizCode);

    /**
     * Start Page Load 收集
     * @param pageId
     * @param businessId
     * @param isRedirect 是否为重定向
     */
    void webviewStartLoad(String pageId, String businessId, String bizCode,boolean isRedirect);

    /**
     * 页面加载完成
     * @param pageId
     * @param businessId
     * @param title
     * @param isError
     */
    void  webviewLoadFinished(String pageId, String businessId,String bizCode,String title, boolean isError);

    /**
     * 页面加载失败
     * @param pageId
     * @param businessId
     */
    void webviewLoadFailed(String pageId, String businessId, String bizCode,String failingUrl, String errorCode, boolean isError);

    /**
     * 页面出栈
     * @param pageId
     * @param businessId
     */

    void webviewLeave(String pageId, String businessId, String bizCode,boolean popback,String targetUrl);

    /**
     * Web View Destroy时上报
     * @param pageId
     * @param businessId
     */
    void webviewDestroy(String pageId, String businessId,String bizCode,String targetUrl);

    /**
     * call方法上报
     * @param pageId
     * @param apiName
     * @param params 入参
     */
    void callBridge(String pageId, String apiName, Map params, String plugInType , String data);

    /**
     * callback上报
     * @param pageId
     * @param apiName
     * @param success
     * @param params
     */
    void bridgeCallback(String pageId, String apiName, boolean success, Map params,Map data,String plugInType ,String extra);

    /**
     * 端上重新发起call
     * @param pageId
     * @param newUrl
     */
    void resumeRequest(String pageId, String newUrl, String exchangedSchema,Map exchangedParams,String extraCall , Map extra);

    /**
     * 完成h5资源下载
     * @param pageId
     * @param businessId
     * @param requestInfo
     * @param url
     * @param responseHeaderMap
     * @param isFromCache
     * @param mimeType
     * @param resultCode
     * @param resultMsg
     * @param didFinishLoad
     * @param fetchParamsSource
     * @param extraKey
     * @param extraValue
     */
    void didCompletedSourceRequest(String pageId, String businessId, Map requestInfo, String url, Map responseHeaderMap,boolean isFromCache, String mimeType,String resultCode, String resultMsg, String didFinishLoad, String fetchParamsSource,String extraKey,Map extraValue,Map extra);

    /**
     * 开始拦截请求
     * @param url
     * @param type
     */
    void beginUrlIntercept(String url, String type);

    /**
     * 拦截端上
     * @param url
     * @param isHit
     * @param resultMsg
     * @param localPath
     */
    void didFetchLocalResource(String url, boolean isHit, String resultMsg, String localPath);


    /**
     * Reports a request URL handled by a native redirect, together with the given reason. It has
     * no return value, so the caller cannot tell whether anything was recorded.
     */
    void urlNativeRedirect(String requestUrl, String redirectReason);


    /**
     * 网络切换
     * @param newNetworkType
     */
    void networkChanged(String newNetworkType);



}
