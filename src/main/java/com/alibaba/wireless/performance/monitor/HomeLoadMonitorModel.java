/*
 * Home-screen load monitor. Each callback builds a Stage from a fixed event string and the page,
 * component or chain it concerns, then passes it to the shared collect path, which stamps the name
 * "FalcoUT". Paired callbacks share a SpanInfo module name, such as "onDataLoad_" plus the page.
 * The first of a pair sets the start tag and the second sets the finish tag, so CustomSpanHelper
 * opens a span on one and closes it on the other.
 */
package com.alibaba.wireless.performance.monitor;

public class HomeLoadMonitorModel extends AbstractLoadMonitorModel implements LoadMonitorModel {

    @Override
    public String getName() {
        // The base collect writes this onto every stage, replacing any name the stage was built
        // with.
        return "FalcoUT";
    }

    @Override
    public void loadFrom(String chain) {
        Stage loadFrom = new Stage("loadFrom", chain, getFirstInfo(), true);
        collect(loadFrom);
    }

    @Override
    public void loadTo(String chain) {
        Stage stage = new Stage("initHomeFragment", chain, getFirstInfo(), true);
        collect(stage);
    }

    @Override
    public void onAppStart() {
        // Unlike the other callbacks, this one passes the fixed "App" and an empty string where
        // the others pass a page and getFirstInfo().
        Stage stage = new Stage("onAppStart", "App", "", true);
        collect(stage);
    }

    @Override
    public void onPageCreate(String pageName) {
        // The module name "onPageCreate" is fixed, not per page, so only one such span is open at
        // a time. onPageDestroy and onLaunchInteractive both finish it, whichever comes first; the
        // later call finds no span and does nothing.
        Stage stage = new Stage("onPageCreate", pageName, getFirstInfo(),
                new SpanInfo(false, true, "onPageCreate", ""));
        collect(stage);
    }

    @Override
    public void onPageDestroy(String pageName) {
        // Finishes the shared "onPageCreate" span with "succeed", whatever page is named.
        Stage stage = new Stage("onPageDestroy", pageName, "",
                new SpanInfo(true, false, "onPageCreate", "", "succeed"));
        collect(stage);
    }

    @Override
    public void onSubPageCreate(String parentPage) {
        // Including the parent page in the module name gives each parent its own span.
        // onRenderSucceed for the same page logs onto that span while it is open.
        Stage stage = new Stage("onSubPageCreate", parentPage, getFirstInfo(),
                new SpanInfo(false, true, "onSubPageCreate_" + parentPage, ""));
        collect(stage);
    }

    @Override
    public void onSubPageDestroy(String parentPage) {
        Stage stage = new Stage("onSubPageDestroy", parentPage, "",
                new SpanInfo(true, false, "onSubPageCreate_" + parentPage, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onSubPageResume(String parentPage) {
        // Opens a per-page resume span that onSubPagePause finishes through the same module name.
        Stage stage = new Stage("onSubPageResume", parentPage, "",
                new SpanInfo(false, true, "onSubPageResume_" + parentPage, ""));
        collect(stage);
    }

    @Override
    public void onSubPagePause(String parentPage) {
        Stage stage = new Stage("onSubPagePause", parentPage, "",
                new SpanInfo(true, false, "onSubPageResume_" + parentPage, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onPageResume(String pageName) {
        // Builds no SpanInfo, unlike onPageCreate.
        Stage stage = new Stage("onPageResume", pageName, "");
        collect(stage);
    }

    @Override
    public void onPreLoadStarted(String parentPage) {
        Stage stage = new Stage("onPreLoadStarted", parentPage, "", true);
        collect(stage);
    }

    @Override
    public void onViewCacheStarted(String pageName) {
        // The view-cache pair shares "onViewCache_" plus the page. The hit callbacks below build
        // no SpanInfo.
        Stage stage = new Stage("onViewCacheStarted", pageName, "",
                new SpanInfo(false, true, "onViewCache_" + pageName, ""));
        collect(stage);
    }

    @Override
    public void onViewCacheEnded(String pageName) {
        Stage stage = new Stage("onViewCacheEnded", pageName, "",
                new SpanInfo(true, false, "onViewCache_" + pageName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onViewCacheHitSucceed(String pageName) {
        Stage stage = new Stage("onViewCacheHitSucceed", pageName, "");
        collect(stage);
    }

    @Override
    public void onViewCacheHitFailed(String pageName) {
        Stage stage = new Stage("onViewCacheHitFailed", pageName, "");
        collect(stage);
    }

    @Override
    public void onDXPreRenderStarted(String pageName) {
        // The stage string here differs from the method name, so logs show
        // "onDXTemplatePreRenderStarted". onDXPreRendered, which comes between this and the end
        // callback, builds no SpanInfo.
        Stage stage = new Stage("onDXTemplatePreRenderStarted", pageName, "",
                new SpanInfo(false, true, "onDXPreRender_" + pageName, ""));
        collect(stage);
    }

    @Override
    public void onDXPreRendered(String pageName) {
        Stage stage = new Stage("onDXPreRendered", pageName, "");
        collect(stage);
    }

    @Override
    public void onDXPreRenderEnded(String pageName) {
        Stage stage = new Stage("onDXTemplatePreRenderEnded", pageName, "",
                new SpanInfo(true, false, "onDXPreRender_" + pageName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onPreRenderStarted(String pageName) {
        // Passes the fixed "InitHomePreRenderTask" where the other pre-render callbacks pass an
        // empty string.
        Stage stage = new Stage("onOldCyberPreRenderStarted", pageName, "InitHomePreRenderTask",
                new SpanInfo(false, true, "onPreRender_" + pageName, ""));
        collect(stage);
    }

    @Override
    public void onPreRenderFinished(String pageName) {
        Stage stage = new Stage("onOldCyberPreRenderFinished", pageName, "",
                new SpanInfo(true, false, "onPreRender_" + pageName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onPreRenderSucceed(String pageName) {
        Stage stage = new Stage("onOldCyberPreRenderSucceed", pageName, "");
        collect(stage);
    }

    @Override
    public void onPreRenderFailed(String pageName) {
        Stage stage = new Stage("onOldCyberPreRenderFailed", pageName, "");
        collect(stage);
    }

    @Override
    public void onPreRenderHitStarted(String pageName) {
        Stage stage = new Stage("onPreRenderHitStarted", pageName, "");
        collect(stage);
    }

    @Override
    public void onPreRenderHitSucceed(String pageName) {
        Stage stage = new Stage("onPreRenderHitSucceed", pageName, "");
        collect(stage);
    }

    @Override
    public void onPreRenderHitFailed(String pageName, String reason) {
        // The failure reason goes where most callbacks pass an empty string.
        Stage stage = new Stage("onPreRenderHitFailed", pageName, reason);
        collect(stage);
    }

    @Override
    public void onCacheDataLoadStarted(String pageName) {
        Stage stage = new Stage("onCacheDataLoadStarted", pageName, "",
                new SpanInfo(false, true, "onCacheDataLoad_" + pageName, ""));
        collect(stage);
    }

    @Override
    public void onCacheDataLoadSucceed(String pageName, String chain) {
        // The data chain goes in the same position, and the cache-load span finishes as "succeed".
        Stage stage = new Stage("onCacheDataLoadSucceed", pageName, chain,
                new SpanInfo(true, false, "onCacheDataLoad_" + pageName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onCacheDataSaved(String pageName) {
        Stage stage = new Stage("onCacheDataSaveSucceed", pageName, "");
        collect(stage);
    }

    @Override
    public void onDataLoadStarted(String pageName) {
        // Example: onDataLoadStarted("home") opens "onDataLoad_home". onDataLoadFailed("home", r)
        // then finishes it as "failed", while onDataLoadSucceed finishes it as "succeed".
        Stage stage = new Stage("onDataLoadStarted", pageName, "", true,
                new SpanInfo(false, true, "onDataLoad_" + pageName, ""));
        collect(stage);
    }

    @Override
    public void onDataLoadSucceed(String pageName) {
        Stage stage = new Stage("onDataLoadSucceed", pageName, "", true,
                new SpanInfo(true, false, "onDataLoad_" + pageName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onDataLoadFailed(String pageName, String reason) {
        Stage stage = new Stage("onDataLoadFailed", pageName, reason, true,
                new SpanInfo(true, false, "onDataLoad_" + pageName, "", "failed"));
        collect(stage);
    }

    @Override
    public void onLaunchInteractive() {
        // Finishes the shared "onPageCreate" span. Because the four-argument SpanInfo constructor
        // is used, the span closes with the default status "unfinished".
        Stage stage = new Stage("onLaunchInteractive", "", "", true,
                new SpanInfo(true, false, "onPageCreate", ""));
        collect(stage);
    }

    @Override
    public void onReload(String callBack) {
        Stage stage = new Stage("onReload", callBack, "");
        collect(stage);
    }

    @Override
    public void onRefreshSucceed(String msg) {
        Stage stage = new Stage("onRefreshSucceed", msg, "");
        collect(stage);
    }

    @Override
    public void onComponentDataLoadStarted(String componentName) {
        // Component spans are keyed per component name, so several components can load at once
        // without sharing a span.
        Stage stage = new Stage("onComponentDataLoadStarted", componentName, "", true,
                new SpanInfo(false, true, "onComponentDataLoad_" + componentName, ""));
        collect(stage);
    }

    @Override
    public void onComponentDataLoadSucceed(String componentName, String dataChain) {
        Stage stage = new Stage("onComponentDataLoadSucceed", componentName, dataChain,
                new SpanInfo(true, false, "onComponentDataLoad_" + componentName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onComponentDataLoadFailed(String componentName, String errorCode) {
        Stage stage = new Stage("onComponentDataLoadFailed", componentName, errorCode, true,
                new SpanInfo(true, false, "onComponentDataLoad_" + componentName, "", "failed"));
        collect(stage);
    }

    @Override
    public void onComponentCacheDataLoadStarted(String componentName) {
        // The cache variant uses its own "onComponentCacheDataLoad_" prefix, so it never closes
        // the non-cache span of the same component.
        Stage stage = new Stage("onComponentCacheDataLoadStarted", componentName, "",
                new SpanInfo(false, true, "onComponentCacheDataLoad_" + componentName, ""));
        collect(stage);
    }

    @Override
    public void onComponentCacheDataLoadSucceed(String componentName, String dataChain) {
        Stage stage = new Stage("onComponentCacheDataLoadSucceed", componentName, dataChain,
                new SpanInfo(true, false, "onComponentCacheDataLoad_" + componentName, "", "succeed"));
        collect(stage);
    }

    @Override
    public void onComponentCacheDataLoadFailed(String componentName, String errorCode) {
        Stage stage = new Stage("onComponentCacheDataLoadFailed", componentName, errorCode,
                new SpanInfo(true, false, "onComponentCacheDataLoad_" + componentName, "", "failed"));
        collect(stage);
    }

    @Override
    public void onComponentDataInvalid(String componentName, String errorCode) {
        Stage stage = new Stage("onComponentDataInvalid", componentName, errorCode);
        collect(stage);
    }

    @Override
    public void onComponentBindDataStarted(String componentName) {
        Stage stage = new Stage("onComponentBindDataStarted", componentName, "");
        collect(stage);
    }

    @Override
    public void onComponentNotifyChange(String componentName) {
        Stage stage = new Stage("onComponentNotifyChange", componentName, "");
        collect(stage);
    }

    public void onDataVerifyFailed(String tradeType, String reason) {
        // The trade type goes where other callbacks pass a page, and the reason follows it.
        Stage stage = new Stage("onDataVerifyFailed", tradeType, reason);
        collect(stage);
    }

    @Override
    public void onRenderSucceed(String pageName) {
        // Has neither tag, so no span is stored under "onRenderSucceed_" plus the page. It only
        // adds a custom stage to the open "onSubPageCreate_" span of the same page.
        Stage stage = new Stage("onRenderSucceed", pageName, "",
                new SpanInfo(false, false, "onRenderSucceed_" + pageName, "onSubPageCreate_" + pageName));
        collect(stage);
    }

    @Override
    public void collect(Stage stage) {
        // Only delegates; the span and tracking order stays in the base class.
        super.collect(stage);
    }

    @Override
    public void onPagePause(String pageName) {

    }
}
