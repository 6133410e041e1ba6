/*
 * Adapts a logic object to the DinamicX ability kit. onExecuteWithData calls the subclass's
 * execute and turns the returned LogicResult into a finished result that carries its value, or
 * into an error result. A reported failure and a thrown exception both become an error with code
 * 10001 and a message naming logicName(). blockNext() supplies the second argument of each error
 * result.
 */
package com.alibaba.wireless.cyber.di.logic

import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKAbilityError
import com.taobao.android.abilitykit.AKAbilityErrorResult
import com.taobao.android.abilitykit.AKAbilityExecuteResult
import com.taobao.android.abilitykit.AKAbilityFinishedResult
import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKBaseAbilityData
import com.taobao.android.abilitykit.AKIAbilityCallback
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext

abstract class DXAbilityLogicImpl : AKBaseAbility<DXUIAbilityRuntimeContext>(),
    ILogic<DXUIAbilityRuntimeContext, AKBaseAbilityData, JSONObject, AKIAbilityCallback> {
    companion object {
        /**
         * Dx Ability 错误码
         */
        const val CONST_DX_ABILITY_ERROR_CODE = 10001
    }

    /**
     * This method is final, so subclasses change behavior only through execute, which takes the
     * context first and the data second.
     */
    final override fun onExecuteWithData(
        data: AKBaseAbilityData,
        context: DXUIAbilityRuntimeContext,
        callback: AKIAbilityCallback,
    ): AKAbilityExecuteResult<*> {
        return try {
            val logicResult = this.execute(context, data, callback)
            // When success is false, LogicResult.msg goes into the error text; for example, msg
            // "timeout" gives "dx ability: <name> execute failed with error: timeout".
            if (logicResult.success) {
                AKAbilityFinishedResult(logicResult.result)
            } else {
                AKAbilityErrorResult(
                    AKAbilityError(
                        CONST_DX_ABILITY_ERROR_CODE,
                        "dx ability: ${logicName()} execute failed with error: ${logicResult.msg}"
                    ),
                    blockNext()
                )
            }
        } catch (e: Exception) {
            // Only Exception is caught, so an Error thrown by execute still reaches the caller.
            AKAbilityErrorResult(
                AKAbilityError(
                    CONST_DX_ABILITY_ERROR_CODE,
                    "dx ability: ${logicName()} crash with error: ${e.stackTrace}"
                ),
                blockNext()
            )
        }
    }

    /**
     * Returns false, and both error results above take this value; the function is not open, so
     * subclasses cannot override it.
     */
    fun blockNext(): Boolean {
        return false
    }
}
