package com.alibaba.wireless.detail_ng.lifecycle

import com.alibaba.fastjson.JSONObject

/**
 * The detail page's life: navigation, the activity's own states, and the arrival of the page data
 * (local cache first, then each network part, then the end of all network data).
 */
interface DetailLifeCycle {
    fun onNav()

    fun onActivityCreated()

    fun onLocalCacheArrive()

    fun onNetDataReceive(data: JSONObject)

    fun onNetDataFinish()

    fun onActivityStarted()

    fun onActivityResumed()

    fun onPageInteractive()

    fun onActivityPaused()

    fun onActivityStopped()

    fun onActivityDestroyed()

    fun refresh()
}
