/*
 * Base for page modules bound to one DetailContext. Each subclass must implement a hook for every
 * page stage, from creation and navigation through network data, interaction, refresh and
 * scrolling to an index, down to destruction.
 */
package com.alibaba.wireless.detail_ng.module

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContext

abstract class BaseModule(val detailContext: DetailContext) {

    abstract fun runInCreate()
    abstract fun runInResume()
    abstract fun runInPause()
    abstract fun runInDestroy()
    abstract fun runInNav()
    abstract fun runInStop()
    abstract fun runInStart()
    abstract fun runInLocalCacheArrive()
    abstract fun runInNetDataReceive(data: JSONObject)
    abstract fun runInNetDataFinish()
    abstract fun runInUserBeginInteractive()
    abstract fun runInPageInteractive()
    abstract fun runInRefresh()
    abstract fun runInScrollToIndex(index: Int)
}
