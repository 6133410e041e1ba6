/*
 * A no-op ICyberPipelineLifecycle: every pipeline start, finish and error hook has an empty body,
 * so handing this instance to code that needs a pipeline lifecycle sends those reports nowhere.
 * The class is not open, so code that must react to pipeline events cannot subclass it and
 * implements ICyberPipelineLifecycle itself.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.context.CyberContext

class EmptyCyberPipelineLifecycle(private val cyberContext: CyberContext) : ICyberPipelineLifecycle {
    override fun getName() = "EmptyCyberPipelineLifecycle"
    override fun startBuild(id: String) {

    }

    /**
     * Keeps no state, so nothing links this call to an earlier startBuild with the same id, and
     * consumeTime and isSucceed are discarded.
     */
    override fun finishBuild(id: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startRender(id: String) {

    }

    override fun finishRender(id: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startUpdate(id: String) {

    }

    override fun finishUpdate(id: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startAddMore(id: String, componentName: String, count: Int) {

    }

    override fun finishAddMore(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startUpdateData(id: String, componentName: String) {

    }

    override fun finishUpdateData(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startInsert(id: String, componentName: String, position: Int, count: Int) {

    }

    override fun finishInsert(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startRemove(id: String, componentName: String, position: Int, count: Int) {

    }

    override fun finishRemove(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {

    }

    override fun startParse(id: String) {

    }

    override fun finishParse(id: String, consumeTime: Float, isSucceed: Boolean) {

    }

    /**
     * Empty like the rest, so reporting a parse-time unavailable component through this instance
     * has no effect.
     */
    override fun onParseComponentUnavailable(id: String, componentName: String) {

    }

    override fun findViewNotFound(id: String, functionName: String) {

    }
}
