/*
 * Exposes a logic object as a DinamicX expression function registered under logicName().
 * Evaluation passes the operation arguments to execute and returns only LogicResult.result,
 * ignoring success and msg.
 */
package com.alibaba.wireless.cyber.di.logic

import com.alibaba.wireless.cyber.log.CyberLog
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser

abstract class DXDataParseLogicImpl : DXAbsDinamicDataParser(),
    ILogic<DXRuntimeContext, Array<out Any?>, Any?, Any?> {

    final override fun evalWithArgs(operationList: Array<out Any?>, runtimeParam: DXRuntimeContext): Any? {
        return try {
            execute(runtimeParam, operationList).result
        } catch (e: Exception) {
            // Any Exception is logged with the logic name, and null becomes the expression's
            // value.
            CyberLog.e("DXDataParseLogicImpl logicName ${logicName()} error:${e.stackTrace}")
            null
        }
    }

    final override fun getDxFunctionName() = logicName()
}
