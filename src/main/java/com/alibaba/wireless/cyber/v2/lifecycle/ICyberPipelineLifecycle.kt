/*
 * Declares paired start/finish hooks for each pipeline stage, keyed by an id string. It adds two
 * hooks, one for a component unavailable during parsing and one for a failed view lookup. Each
 * finish hook carries consumeTime as Float and an isSucceed flag.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

interface ICyberPipelineLifecycle {

    fun getName(): String

    fun startBuild(id: String)

    fun finishBuild(id: String, consumeTime: Float, isSucceed: Boolean)

    fun startRender(id: String)

    fun finishRender(id: String, consumeTime: Float, isSucceed: Boolean)

    fun startUpdate(id: String)

    fun finishUpdate(id: String, consumeTime: Float, isSucceed: Boolean)

    /**
     * Component-level operations add componentName. The start hooks for insert and remove also
     * take a position and a count, while add-more takes only a count.
     */
    fun startAddMore(id: String, componentName: String, count: Int)

    fun finishAddMore(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean)

    fun startUpdateData(id: String, componentName: String)

    fun finishUpdateData(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean)

    fun startInsert(id: String, componentName: String, position: Int, count: Int)

    fun finishInsert(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean)

    fun startRemove(id: String, componentName: String, position: Int, count: Int)

    fun finishRemove(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean)

    fun startParse(id: String)

    fun finishParse(id: String, consumeTime: Float, isSucceed: Boolean)

    fun onParseComponentUnavailable(id: String, componentName: String)

    fun findViewNotFound(id: String, functionName: String)
}
