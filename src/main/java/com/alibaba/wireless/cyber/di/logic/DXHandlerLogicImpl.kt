/*
 * Routes DinamicX events to execute, passing the event as the last argument; the LogicResult is
 * discarded and exceptions are not caught.
 */
package com.alibaba.wireless.cyber.di.logic

import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent

abstract class DXHandlerLogicImpl : DXAbsEventHandler(),
    ILogic<DXRuntimeContext, Array<out Any?>, Any?, DXEvent> {

    final override fun handleEvent(event: DXEvent, args: Array<out Any?>, runtimeContext: DXRuntimeContext) {
        execute(runtimeContext, args, event)
    }
}
