/*
 * Declares before/after hooks for native template rendering and component data updates. Each after
 * hook gets a ViewResultState, which may be null, and a consumeTime as Long.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

/**
 * cyber Native 渲染生命周期回调
 *
 */
interface ICyberNativeRenderLifecycle {

    fun getName(): String

    fun beforeRenderTemplate(template: Template?)

    fun afterRenderTemplate(
        template: Template?,
        renderResult: ViewResultState?,
        consumeTime: Long
    )

    fun beforeUpdateData(component: Component)

    fun afterUpdateData(
        component: Component,
        renderResult: ViewResultState?,
        consumeTime: Long
    )
}
