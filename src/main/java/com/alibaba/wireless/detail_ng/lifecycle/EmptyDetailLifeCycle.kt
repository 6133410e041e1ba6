/*
 * Gives the DetailLifeCycle callbacks empty bodies, so an open subclass overrides only the stages
 * it needs, such as onNetDataReceive or onActivityResumed.
 */
package com.alibaba.wireless.detail_ng.lifecycle

import com.alibaba.fastjson.JSONObject

open class EmptyDetailLifeCycle : DetailLifeCycle {
    override fun onActivityCreated() {}

    override fun onNetDataReceive(data: JSONObject) {}

    override fun onLocalCacheArrive() {}

    override fun onNetDataFinish() {}

    override fun onActivityStarted() {}

    override fun onActivityResumed() {}

    override fun onPageInteractive() {}

    override fun onActivityPaused() {}

    override fun onActivityStopped() {}

    override fun onActivityDestroyed() {}

    override fun onNav() {}

    override fun refresh() {}
}
