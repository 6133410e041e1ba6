/*
 * Passes a DetailContext from one place to another by page id. Each registered context can be
 * taken only once, because reading it also removes it.
 */
package com.alibaba.wireless.detail_ng.context

/**
 * 对象存放map，缓存DetailContext，取出即remove
 */
object ODContextManager {

    private var sDetailContextMap: MutableMap<Int, DetailContext> = HashMap()

    fun registerDetailContext(pageId: Int, detailContext: DetailContext) {
        sDetailContextMap[pageId] = detailContext
    }

    fun getDetailContextOnce(pageId: Int): DetailContext? {
        return sDetailContextMap.remove(pageId)
    }

}
