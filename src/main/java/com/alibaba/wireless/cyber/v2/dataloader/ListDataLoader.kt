/*
 * Loads the list-type components of a CyberList page one after another, page by page, and passes
 * each reply's items to the container renderer. load builds listPages from the root node's
 * children in order and fetches the first entry right away. It then installs a pull-up listener
 * that keeps fetching listPages[currentList] until a reply says hasMore false, then moves to the
 * next entry. currentList and listPages are shared by the first load and every later pull-up. So
 * is the caller's params map, whose pageIndex is overwritten before each request, and so is one
 * LoadResult that is refilled and passed to callback each time.
 */
package com.alibaba.wireless.cyber.v2.dataloader

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Page
import com.alibaba.wireless.cyber.v2.request.CyberGatewayRepository
import com.alibaba.wireless.cyber.v2.view.CyberList

class ListDataLoader : DataLoader() {
    /**
     * Index into listPages. It rises by one when a reply has hasMore false or a load-more component
     * has no data binding, and is reset to 0 whenever listPages is rebuilt.
     */
    var currentList = 0
    /**
     * Each entry holds the componentId, the component and that component's own Page paging state,
     * in root order. It is assigned only once load finds a list component, and the pull-up
     * listener reads it afterwards.
     */
    lateinit var listPages: ArrayList<Triple<String, Component, Page>>
    override fun load(context: Context, cyberContext: CyberContext, repository: CyberGatewayRepository, params: HashMap<String, String>, callback: ((result: LoadResult) -> Unit)?) {
        // 判断当前 cyberRoot 是否是 listCyber
        if (cyberContext.cyberRoot !is CyberList) {
            // Any other root gets no request and no listener, and callback is never invoked.
            return
        }
        // 获取 listPages
        cyberContext.protocol?.component?.takeIf {
            it.isNotEmpty()
        }?.run {
            // 判断协议中，是否存在 list 组件
            var existList = false
            // This loop only checks that some list component exists. Which ones are loaded is
            // decided below by walking root's children, so a list component that is not a child of
            // root is not added.
            for ((_, value) in this) {
                if (value.template.renderType == "list") {
                    existList = true
                    break
                }
            }
            if (!existList) {
                // run is inline, so this return leaves load itself, before any state is reset or
                // any listener is installed.
                return
            }
            // 获取 listComponent 列表，并按在 root 中的先后顺序加入 listPages
            listPages = ArrayList()
            currentList = 0
            cyberContext.protocol?.getStructureNode("root")?.children?.forEach { componentId ->
                cyberContext.protocol?.component?.get(componentId)?.also { component ->
                    if (component.template?.renderType == "list") {
                        listPages.add(Triple(componentId, component, Page()))
                    }
                }
            }
            val result = LoadResult()
            // 首屏，加载 listPages 第 0 项
            listPages[currentList].run {
                cyberContext.lifecycle.loadLifecycle.onLoadComponentStarted(second)
                third.onLoading()
                // 修改接口参数，page
                params["pageIndex"] = third.pageIndex.toString()
                // 取组件的 dataBinding
                val dataBinding = second.template.dataBinding
                if (dataBinding == null) {
                    cyberContext.lifecycle.loadLifecycle.onLoadComponentFailed(second)
                    if (callback != null) {
                        result.component = second
                        result.mode = LoadMode.FIRST_LOAD
                        result.result = LoadResultType.FAILED
                        callback.invoke(result)
                    }
                    // This also leaves load before enableLoadMore, so a first component without a
                    // dataBinding leaves pull-up loading switched off.
                    return
                }
                // 请求 listDataBinding 数据
                repository.loadListDataBindingRequest(dataBinding, params, {
                    cyberContext.lifecycle.loadLifecycle.onLoadComponentSucceed(second)
                    third.onLoadFinished(it.hasMore)
                    if (!it.hasMore) {
                        // On first load the index moves before callback and addMore run, whereas
                        // in the pull-up path it moves after them.
                        currentList++
                    }
                    if (callback != null) {
                        result.component = second
                        result.mode = LoadMode.FIRST_LOAD
                        result.result = LoadResultType.SUCCEED
                        callback.invoke(result)
                    }
                    // The componentId is passed, so the items are appended under that component.
                    // This happens after callback has already been told of success.
                    cyberContext.containerRenderer.addMore(context, first, it.items)
                }, {
                    cyberContext.lifecycle.loadLifecycle.onLoadComponentFailed(second)
                    if (callback != null) {
                        result.component = second
                        result.mode = LoadMode.FIRST_LOAD
                        result.result = LoadResultType.FAILED
                        callback.invoke(result)
                    }
                    third.onLoadError()
                })
            }
            // 对 listCyber 打开上拉加载
            (cyberContext.cyberRoot as CyberList).enableLoadMore(true)
            // listCyber 的上拉加载回调，注意这里的 onLoadMore 中的 currentList
            // 是 ListDataLoader 的成员变量
            (cyberContext.cyberRoot as CyberList).setOnLoadMoreListener { onLoadMoreFinished, onLoadMoreError ->
                if (currentList > listPages.size - 1) {
                    (cyberContext.cyberRoot as CyberList).enableLoadMore(false)
                    // With two entries A and B, once A and then B end with hasMore false,
                    // currentList is 2, which exceeds size - 1. The next pull-up then switches
                    // loading off without calling onLoadMoreFinished or callback.
                    return@setOnLoadMoreListener
                }
                val listPage = listPages[currentList]
                cyberContext.lifecycle.loadLifecycle.onLoadMore(listPage.third.pageIndex)
                listPage.third.onLoading()
                // 修改接口参数，page
                params["pageIndex"] = listPage.third.pageIndex.toString()
                // 取组件的 dataBinding
                val dataBinding = listPage.second.template.dataBinding
                // The list is told the load failed and currentList moves on, so the next pull-up
                // requests the next component.
                if (dataBinding == null) {
                    currentList++
                    onLoadMoreError?.invoke()
                    if (callback != null) {
                        result.component = listPage.second
                        result.mode = LoadMode.LOAD_MORE
                        result.result = LoadResultType.FAILED
                        callback.invoke(result)
                    }
                    return@setOnLoadMoreListener
                }
                // 请求 listDataBinding 数据
                repository.loadListDataBindingRequest(dataBinding, params, {
                    cyberContext.lifecycle.loadLifecycle.onLoadComponentSucceed(listPage.second)
                    listPage.third.onLoadFinished(it.hasMore)
                    // The list is told the pull-up finished before the caller's callback runs and
                    // before the items are rendered.
                    onLoadMoreFinished()
                    if (callback != null) {
                        result.component = listPage.second
                        result.mode = LoadMode.LOAD_MORE
                        result.result = LoadResultType.SUCCEED
                        callback.invoke(result)
                    }
                    cyberContext.containerRenderer.addMore(context, listPage.first, it.items)
                    // 请求完成后，要判定当前 listPages[currentList] 数据是否加载完毕，加载完毕则 currentList 增加 1
                    if (!it.hasMore) {
                        // A successful reply with hasMore false moves on. The next pull-up
                        // then requests the next component using its own Page's pageIndex.
                        currentList++
                    }
                }, {
                    // currentList is left unchanged on failure, so the next pull-up asks for the
                    // same component again with whatever page state onLoadError leaves.
                    cyberContext.lifecycle.loadLifecycle.onLoadComponentFailed(listPage.second)
                    if (callback != null) {
                        result.component = listPage.second
                        result.mode = LoadMode.LOAD_MORE
                        result.result = LoadResultType.FAILED
                        callback.invoke(result)
                    }
                    listPage.third.onLoadError()
                    onLoadMoreError?.invoke()
                })
            }
        }
    }

    /**
     * The body is empty, so listPages, currentList and every Page keep their state.
     */
    override fun refresh(context: Context, cyberContext: CyberContext, repository: CyberGatewayRepository, params: HashMap<String, String>, componentId: String) {
    }

}
