/*
 * Calls a logging method found by name at runtime; the lookup and invocation run on every call,
 * and any failure is caught and printed rather than thrown.
 */
package com.alibaba.lite.network.util

/**
 * 通过反射调用上层的日志组件
 */
object SLSReflect {
    val className: String = "com.alibaba.lite.base.sls.SLSLog"
    val methodName: String = "log"

    fun log(bizCode: String, params: Map<String, String>) {
        try {
            val clazz = Class.forName(className)
            // 获取的log方法的两个参数，其中一个是map，一个string
            val method = clazz.getMethod(methodName, String::class.java, Map::class.java)
            // The receiver is null, so the target log method must be static.
            method.invoke(null, bizCode, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
