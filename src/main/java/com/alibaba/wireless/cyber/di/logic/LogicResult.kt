package com.alibaba.wireless.cyber.di.logic

/**
 * 逻辑执行结果
 * @param result: 逻辑执行结果抛出
 * @param success: 执行操作是否成功
 * @param msg: 执行消息
 */
data class LogicResult<RESULT>(
    val result: RESULT,
    val success: Boolean = true,
    val msg: String = "",
)
