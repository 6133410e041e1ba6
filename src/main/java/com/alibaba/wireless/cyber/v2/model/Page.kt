/*
 * Tracks paging for a list: the page index to request next plus one load state, moved by the
 * on-calls and read through the is-properties, each of which is true for exactly one state.
 */
package com.alibaba.wireless.cyber.v2.model

/**
 * @Description 将分页的相关字段聚合在这个Bean里面
 */
class Page {
    var pageIndex = 1 // 页码参数
        private set
    private var status = LoadState.INIT // 加载状态

    fun onLoading() {
        status = LoadState.LOADING
    }

    fun onLoadFinished(hasMore: Boolean) {
        // The index only moves forward on a finished load, so starting at 1 the first success
        // makes it 2, while onLoadError leaves it where it was.
        pageIndex++
        status = if (hasMore) LoadState.HAS_MORE else LoadState.NO_MORE
    }

    fun onLoadError() {
        status = LoadState.LOAD_ERROR
    }

    val isLoading: Boolean
        get() = status == LoadState.LOADING

    val isHasMore: Boolean
        get() = status == LoadState.HAS_MORE
    val isNoMore: Boolean
        get() = status == LoadState.NO_MORE

    val isLoadError: Boolean
        get() = status == LoadState.LOAD_ERROR

}
