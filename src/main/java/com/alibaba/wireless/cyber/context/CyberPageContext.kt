/*
 * Wraps an Android Context and acts as a page renderer by building a PageRenderer in its
 * constructor and forwarding almost every IPageRenderer call to it unchanged. Callers use this one
 * object both as a Context and as the page's rendering entry point, and the renderer receives this
 * object as its own context. Besides the forwarding, it owns a private EventBus for page-scoped
 * events and exposes the lifecycle owner and live config it was created with. The renderer is
 * private, so lifecycleObserver is the only way to reach the renderer object itself.
 */
package com.alibaba.wireless.cyber.context

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Pair
import android.view.View

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.di.DefaultLiveConfig
import com.alibaba.wireless.cyber.di.IPrepareConfig
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.page.IPageContainer
import com.alibaba.wireless.cyber.page.IPageRenderLifecycleCallback
import com.alibaba.wireless.cyber.page.IPageRenderer
import com.alibaba.wireless.cyber.page.PageRenderer
import com.alibaba.wireless.cyber.renderer.IComponentRenderer

import de.greenrobot.event.EventBus

import java.util.HashMap

/**
 * CyberContext basic implement，almost delegate to [pageRenderer]。
 */
class CyberPageContext : ContextWrapper, IPageRenderer {
    val lifecycleObserver: LifecycleObserver
        get() {
            // Returns the renderer object itself, cast to LifecycleObserver, so adding this to a
            // Lifecycle sends lifecycle events straight into the renderer; the cast throws
            // ClassCastException if the renderer does not implement LifecycleObserver.
            return pageRenderer as LifecycleObserver
        }
    /**
     * The same possibly-null Context that is passed to ContextWrapper as the base context, kept so
     * callers can read it directly.
     */
    val context: Context?
    val config: DefaultLiveConfig
    private val pageRenderer: IPageRenderer
    val lifecycleOwner: LifecycleOwner
    /**
     * A new EventBus per page context rather than the library's default instance, so events posted
     * here reach only subscribers registered on this bus.
     */
    val eventBus: EventBus = EventBus()

    /**
     * Assignment order matters: context and config are set before PageRenderer is built with this,
     * so its constructor can read them, but lifecycleOwner is assigned afterwards and is not yet
     * set while that constructor runs.
     */
    constructor(
        context: Context?,
        lifecycleOwner: LifecycleOwner,
        params: Bundle?,
        config: DefaultLiveConfig,
        logic: IPrepareConfig
    ):super(context) {
        this.context = context
        this.config = config
        this.pageRenderer = PageRenderer(this, params, config, logic)
        this.lifecycleOwner = lifecycleOwner
    }

    override fun refreshAllComponent() {
        pageRenderer.refreshAllComponent()
    }

    override fun getComponentRenderer(rendererType: String): IComponentRenderer? {
        return pageRenderer.getComponentRenderer(rendererType)
    }

    override fun addRenderLifecycleCallback(callback: IPageRenderLifecycleCallback) {
        pageRenderer.addRenderLifecycleCallback(callback)
    }

    override fun removeRenderLifecycleCallback(callback: IPageRenderLifecycleCallback) {
        pageRenderer.removeRenderLifecycleCallback(callback)
    }

    override fun onAddContainer(view: View) {
        pageRenderer.onAddContainer(view)
    }

    override fun getPageContainer(): IPageContainer? {
        return pageRenderer.getPageContainer()
    }

    override fun loadFromPageProtocol(pageProtocolList: List<PageProtocol>) {
        pageRenderer.loadFromPageProtocol(pageProtocolList)
    }

    override fun load() {
        pageRenderer.load()
    }

    override fun refresh() {
        pageRenderer.refresh()
    }

    override fun remove(itemModel: ItemModel) {
        pageRenderer.remove(itemModel)
    }

    override fun reLoadParams(params: Bundle?) {
        pageRenderer.reLoadParams(params)
    }

    override fun refreshComponentModels(
        beforeRefresh: (componentModel: ComponentModel) -> Unit,
        afterRefresh: (componentModel: ComponentModel) -> Unit
    ) {
        pageRenderer.refreshComponentModels(beforeRefresh, afterRefresh)
    }

    override fun loadExtraPage() {
        pageRenderer.loadExtraPage()
    }

    override fun updateItemModel(newItemModel: ItemModel) {
        pageRenderer.updateItemModel(newItemModel)
    }
    override fun removeItemModel(condition: (itemModel: ItemModel) -> Boolean) {
        pageRenderer.removeItemModel(condition)
    }

    override fun onPageAppear(activity: Activity?) {
        pageRenderer.onPageAppear(activity)
    }

    override fun onPageDisappear(activity: Activity?) {
        pageRenderer.onPageDisappear(activity)
    }

    override fun findComponentModelPos(condition: (componentModel: ComponentModel) -> Boolean): Int {
        return pageRenderer.findComponentModelPos(condition)
    }

    /**
     * Delivers the event to subscribers registered on this context's eventBus, each called
     * according to its own EventBus thread mode.
     */
    fun postEvent(event: Any) {
        eventBus.post(event)
    }

    /**
     * EventBus keeps the latest sticky event of each type, so a subscriber that registers later on
     * this bus still receives it.
     */
    fun postStickyEvent(event: Any) {
        eventBus.postSticky(event)
    }

    override fun setEnablePullToRefresh(enable: Boolean) {
        pageRenderer.setEnablePullToRefresh(enable)
    }

    override fun getParamsModel(): HashMap<String, String>? {
        return pageRenderer.getParamsModel()
    }

    override fun getSceneName(): String? {
        return pageRenderer.getSceneName()
    }

    override fun getPageModel(): PageModel? {
        return pageRenderer.getPageModel()
    }

    override fun refreshComponentData(componentModel: ComponentModel?) {
        pageRenderer.refreshComponentData(componentModel)
    }

    /**
     * The Pair's int and JSONObject come from the renderer unchanged; this context adds no default
     * when nothing matches.
     */
    override fun findLastVisibleItem(condition: (itemModel: ItemModel) -> Boolean): Pair<Int, JSONObject?> {
        return pageRenderer.findLastVisibleItem(condition)
    }

    override fun findFirstVisibleItem(condition: (itemModel: ItemModel) -> Boolean): Pair<Int, JSONObject?> {
        return pageRenderer.findFirstVisibleItem(condition)
    }

    override fun componentModelCoverLoadMore(
        componentModel: ListComponentModel,
        data: Any?,
        position: Int
    ) {
        pageRenderer.componentModelCoverLoadMore(componentModel, data, position)
    }

    override fun insertCard(position: Int, itemModel: ItemModel) {
        pageRenderer.insertCard(position, itemModel)
    }

    override fun updateSpm() {
        pageRenderer.updateSpm()
    }

    override fun insertCards(position: Int, itemModelList: List<ItemModel>) {
        pageRenderer.insertCards(position, itemModelList)
    }

    /**
     * The callback may be null and is passed through as is; any hasMore result is reported by the
     * renderer, not here.
     */
    override fun loadMore(
        itemModel: ItemModel,
        footerPos: Int,
        callback: ((hasMore: Boolean) -> Unit)?
    ) {
        pageRenderer.loadMore(itemModel, footerPos, callback)
    }

    override fun refreshComponentModelsWhenResume() {
        pageRenderer.refreshComponentModelsWhenResume()
    }

    override fun refreshComponentModel(componentModel: ComponentModel) {
        pageRenderer.refreshComponentModel(componentModel)
    }

}
