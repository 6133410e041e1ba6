/*
 * Holds one DinamicXEngine per string key in a process-wide concurrent map; each engine is built
 * on first request from the given logic builders and removed by key. Builders passed for a key
 * that already has an engine are ignored.
 */
package com.alibaba.wireless.cyber.cachepool

import com.alibaba.wireless.cyber.di.logic.ILogicBuilder
import com.alibaba.wireless.cyber.renderer.DinamicV3ComponentRenderer
import com.taobao.android.dinamicx.DinamicXEngine
import java.util.concurrent.ConcurrentHashMap

object DinamicXEnginePool {

    private val map = ConcurrentHashMap<String, DinamicXEngine>()

    fun getEngine(key: String): DinamicXEngine? {
        return map[key]
    }

    fun getOrPutNewEngine(
        key: String,
        logicImplList: List<ILogicBuilder> = listOf()
    ): DinamicXEngine {
        val value = getEngine(key)

        if (value != null) {
            return value
        }

        synchronized(this) {
            // Rechecks under the lock so that two threads missing at the same time build only one
            // engine.
            map[key]?.let { return it }
            val newCache = DinamicV3ComponentRenderer.buildDXEngine(
                logicImplList
            )
            map[key] = newCache
            return newCache
        }
    }

    fun getOrPutNewEngine(key: String): DinamicXEngine {
        return getOrPutNewEngine(key, listOf())
    }

    fun removeEngine(key: String) {
        map.remove(key)
    }
}
