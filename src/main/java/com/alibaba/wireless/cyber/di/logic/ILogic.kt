package com.alibaba.wireless.cyber.di.logic

/**
 * A piece of page logic (a DX data parser, event handler or ability): runs on its context and
 * data, may answer through the callback, and reports a LogicResult.
 */
interface ILogic<CONTEXT, DATA, RESULT, CALLBACK> {

    fun execute(context: CONTEXT, data: DATA, callback: CALLBACK? = null): LogicResult<RESULT>

    fun logicName(): String
}
