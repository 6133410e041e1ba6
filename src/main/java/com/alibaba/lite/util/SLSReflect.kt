/*
 * Calls a static log(String, Map) method through reflection on a class found by name, caching the
 * Method after the first successful lookup; any lookup or invocation failure is logged and
 * swallowed.
 */
package com.alibaba.lite.util

import android.util.Log
import java.lang.reflect.Method

/**
 * 反射调用 SLSLog.log
 * 通过固定类名 + 方法名，规避对该类的直接依赖
 */
object SLSReflect {
    const val className = "com.alibaba.lite.base.sls.SLSLog"
    const val methodName = "log"
    private var cachedMethod: Method? = null

    fun log(bizCode: String, params: Map<String, String>) {
        try {
            val m = cachedMethod ?: Class.forName(className)
                .getMethod(methodName, String::class.java, Map::class.java)
                .also { cachedMethod = it }
            m.invoke(null, bizCode, params)
        } catch (e: Exception) {
            Log.e("SLSReflect", "Failed to invoke SLSLog", e)
        }
    }
}
