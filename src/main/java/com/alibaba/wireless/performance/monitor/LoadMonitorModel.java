/*
 * Declares only callbacks, with no state and no default bodies, so every implementing monitor must
 * supply each one, and nothing here enforces an order among the calls.
 */
package com.alibaba.wireless.performance.monitor;

/**
 * Load-stage events a page monitor receives (see HomeLoadMonitorModel): each call records a
 * stage of a page's load, from app start through data load, render and component binding.
 */
public interface LoadMonitorModel {

    /** Switches stage collection on or off. */
    void enableCollect(boolean enable);

    /**
     * loadFrom and loadTo take a chain string and no page name, so their arguments do not tie them
     * to any one page.
     */
    void loadFrom(String chain);

    void loadTo(String chain);

    void onAppStart();

    void onPageCreate(String pageName);

    void onPageDestroy(String pageName);

    /**
     * The four sub-page events take the parent page's name, so a sub page's stages reach the
     * implementation keyed under the page that holds it.
     */
    void onSubPageCreate(String parentPage);

    void onSubPageDestroy(String parentPage);

    void onSubPageResume(String parentPage);

    void onSubPagePause(String parentPage);

    void onPageResume(String pageName);

    void onPreLoadStarted(String parentPage);

    void onViewCacheStarted(String pageName);

    void onViewCacheEnded(String pageName);

    void onViewCacheHitSucceed(String pageName);

    void onViewCacheHitFailed(String pageName);

    void onDXPreRenderStarted(String pageName);

    void onDXPreRendered(String pageName);

    void onDXPreRenderEnded(String pageName);

    void onPreRenderStarted(String pageName);

    void onPreRenderFinished(String pageName);

    void onPreRenderSucceed(String pageName);

    void onPreRenderFailed(String pageName);

    void onPreRenderHitStarted(String pageName);

    void onPreRenderHitSucceed(String pageName);

    /**
     * Of the pre-render hit events only the failure carries a reason text, as onDataLoadFailed
     * does below.
     */
    void onPreRenderHitFailed(String pageName, String reason);

    void onCacheDataLoadStarted(String pageName);

    void onCacheDataLoadSucceed(String pageName, String chain);

    void onCacheDataSaved(String pageName);

    void onDataLoadStarted(String pageName);

    void onDataLoadSucceed(String pageName);

    void onDataLoadFailed(String pageName, String reason);

    void onLaunchInteractive();

    void onReload(String callBack);

    void onRefreshSucceed(String msg);

    /**
     * From here on the events are keyed by component name instead of page name; the component
     * failures and onComponentDataInvalid pass an error code, and the successes pass a data chain.
     */
    void onComponentDataLoadStarted(String componentName);

    void onComponentDataLoadSucceed(String componentName, String dataChain);

    void onComponentDataLoadFailed(String componentName, String errorCode);

    void onComponentCacheDataLoadStarted(String componentName);

    void onComponentCacheDataLoadSucceed(String componentName, String dataChain);

    void onComponentCacheDataLoadFailed(String componentName, String errorCode);

    void onComponentDataInvalid(String componentName, String errorCode);

    void onComponentBindDataStarted(String componentName);

    void onComponentNotifyChange(String componentName);

    void onRenderSucceed(String pageName);

    void onPagePause(String pageName);

}
