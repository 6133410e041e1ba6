/*
 * Declares the points an implementation is told about for a page: getting the layout protocol from
 * network, cache or assets, parsing it, rendering, list data loads, and each component's view
 * creation and binding. Most calls carry the page id, a success flag and a duration.
 */
package com.alibaba.wireless.roc.monitor;

/**
 * Performance/health points of a cybertron page: protocol fetch and parse, render, list data and
 * per-component view creation and binding. Times are milliseconds.
 */
public interface CybertMonitor {

    void trackFetchProtocol(String pageId, boolean isSuccess, double consumedTime);

    void trackParseProtocol(String pageId, boolean isSuccess, double consumedTime);

    void trackCreateRenderFromProtocol(String pageId, double consumedTime);

    void trackRender(String pageId, double consumedTime);

    void trackListComponentData(String pageId, String name, boolean isSuccess, String errorCode, double costTime);

    void onPageRequestSuccess(long id, String pageId);

    /**
     * Takes the same kind of long id as onPageRequestSuccess, so an implementation can pair the
     * two calls of one load.
     */
    void onPageStartAsyncRender(long id, String pageId, boolean isAsync);

    void trackGetProtocolFromCache(String pageId, boolean isSuccess, double consumedTime);

    void trackGetProtocolFromAsset(String pageId, boolean isSuccess, double consumedTime);

    void trackCreateView(String pageId, String componentType, boolean isSuccess, double consumedTime);

    void trackBindView(String pageId, String componentType, boolean isSuccess, double consumedTime);

    /**
     * Carries no page id, only the component type and the message.
     */
    void trackRenderViewException(String componentType, String exceptionMsg);
}
