/*
 * Declares what a page renderer must offer, extending IPageLoader with access to the page's
 * container, model, scene name and parameters. Callers drive it through loading, through refreshes
 * of the whole page, a single component or component data, through appear and disappear events
 * from an activity, and through edits to the card list by position, item or predicate. Lifecycle
 * listeners are added and removed through paired methods.
 */
package com.alibaba.wireless.cyber.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.renderer.IComponentRenderer

interface IPageRenderer : IPageLoader {

    fun getPageContainer(): IPageContainer?
    fun getPageModel(): PageModel?
    fun getSceneName(): String?
    fun getParamsModel(): HashMap<String, String>?

    fun getComponentRenderer(rendererType: String): IComponentRenderer?

    fun load()

    fun onPageAppear(activity: Activity?)

    fun onPageDisappear(activity: Activity?)

    fun loadFromPageProtocol(pageProtocolList: List<PageProtocol>)

    fun addRenderLifecycleCallback(callback: IPageRenderLifecycleCallback)

    fun removeRenderLifecycleCallback(callback: IPageRenderLifecycleCallback)

    fun onAddContainer(view: View)

    /**
     * Both hooks default to no-op lambdas, so callers may pass either, both or neither.
     */
    fun refreshComponentModels(
            beforeRefresh: (ComponentModel) -> Unit = {},
            afterRefresh: (ComponentModel) -> Unit = {}
    )

    fun refreshComponentModel(componentModel: ComponentModel)

    /**
     * 重新加载页面数据
     */
    fun refresh()

    /**
     * 刷新所有ComponentRenderer
     */
    fun refreshAllComponent()

    fun refreshComponentModelsWhenResume()

    fun refreshComponentData(componentModel: ComponentModel?)

    fun setEnablePullToRefresh(enable: Boolean)

    fun insertCard(position: Int, itemModel: ItemModel)

    fun insertCards(position: Int, itemModelList: List<ItemModel>)

    fun remove(itemModel: ItemModel)

    fun updateItemModel(newItemModel: ItemModel)

    fun updateSpm()

    /**
     * Items are chosen by the given predicate rather than by a passed instance, unlike remove.
     */
    fun removeItemModel(condition: (ItemModel) -> Boolean)

    /**
     * Each result pairs an Int position with a JSONObject that the type allows to be null.
     */
    fun findFirstVisibleItem(condition: (ItemModel) -> Boolean): android.util.Pair<Int, JSONObject?>
    fun findLastVisibleItem(condition: (ItemModel) -> Boolean): android.util.Pair<Int, JSONObject?>

    fun findComponentModelPos(condition: (ComponentModel) -> Boolean): Int
    fun componentModelCoverLoadMore(componentModel: ListComponentModel, data: Any?, position: Int)

    /**
     * 手动加载额外的页面内容
     */
    fun loadExtraPage()

    fun reLoadParams(params: Bundle?)
}
