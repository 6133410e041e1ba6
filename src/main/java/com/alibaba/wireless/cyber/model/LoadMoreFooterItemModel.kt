/*
 * Holds a list footer's loading state as an integer under the "state" key of its JSON data,
 * starting at STATE_DONE. The setters overwrite that key with one of five state constants, and the
 * predicates compare the stored value against them. If data is null, every setter does nothing and
 * every predicate is false. A stored callback and position let loadMore run the caller's load
 * action. Until setErrorClickFunction is called, loadMore runs an empty lambda.
 */
package com.alibaba.wireless.cyber.model

import com.alibaba.fastjson.JSONObject

class LoadMoreFooterItemModel(
    modelId: Long = Long.MAX_VALUE,
    /**
     * 除掉一些通用属性外，这里一般情况下不需要业务侧传递额外数据
     */
    data: JSONObject? = JSONObject(),
    protocol: ComponentProtocol? =
        ComponentProtocol(
            "loadMoreFooter",
            "native",
            "full_column"
        ),
    protocolType: Int = Int.MAX_VALUE
) : ItemModel(modelId, data, protocol, protocolType) {

    init {
        this.data?.put("state", STATE_DONE)
        isListItemModel = true
    }

    /**
     * Gives null only when data is null; a missing key reads as 0 through fastjson's getIntValue,
     * which matches no state constant.
     */
    fun getState(): Int? {
        return data?.getIntValue("state")
    }

    fun setRefreshing() {
        data?.put("state", STATE_REFRESHING)
    }

    fun setDone() {
        data?.put("state", STATE_DONE)
    }

    fun setError() {
        data?.put("state", STATE_ERROR)
    }

    fun isError(): Boolean {
        return data?.getIntValue("state") == STATE_ERROR
    }

    fun isLoading(): Boolean {
        return data?.getIntValue("state") == STATE_REFRESHING
    }

    fun setLoadNoData() {
        data?.put("state", STATE_NO_DATA)
    }

    fun loadNoData(): Boolean {
        return data?.getIntValue("state") == STATE_NO_DATA
    }

    fun setCacheForbid() {
        data?.put("state", STATE_CACHE_FORBID)
    }

    fun isCacheForbid(): Boolean {
        return data?.getIntValue("state") == STATE_CACHE_FORBID
    }

    private var pos = 0
    private var func: (ItemModel, Int) -> Unit = { _, _ -> }

    /**
     * The position is stored only to be handed back to func, so a stale value is passed if the
     * footer moves without this being called again.
     */
    fun setErrorClickFunction(pos: Int, func: (ItemModel, Int) -> Unit) {
        this.pos = pos
        this.func = func
    }

    /**
     * Passes this footer and the position saved by setErrorClickFunction to the stored callback.
     */
    fun loadMore() {
        func(this, pos)
    }
    companion object {
        const val STATE_REFRESHING = 2 // 加载中
        const val STATE_DONE = 3 // 加载完毕
        const val STATE_NO_DATA = 4 // 已加载全部
        const val STATE_CACHE_FORBID = 5 // 缓存被禁用
        const val STATE_ERROR = 6 // 加载错误
    }
}
