/*
 * Applies VM tuning chosen by the type from NavOptABConfig and records the chosen type in
 * ODPerformanceMonitor. "GC" delays GC, "JIT" delays JIT and "ALL" does both. A null or other type
 * does nothing, and any exception thrown along the way is swallowed.
 */
package com.alibaba.wireless.detail_flow.util

import com.alibaba.wireless.abtest.navoptTest.NavOptABConfig
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.vmOpt.HookGC

object NavOptUtils {
    private const val MEMORY_THRESHOLD = 0.8

    private fun doDelayGC() {
        val runtime = Runtime.getRuntime()
        val MiB = 1024 * 1024
        val totalMemory = runtime.totalMemory() / MiB
        // All values are whole MiB from integer division. For example, total 200 and free 60 give
        // used 140 and a ratio of 0.7, so the GC delay is applied.
        val usedMemory = totalMemory - runtime.freeMemory() / MiB
        val memRadio = usedMemory.toDouble() / totalMemory
        // The GC delay is requested only while at most 80% of the current heap is used.
        if (memRadio <= MEMORY_THRESHOLD) {
            HookGC.gcDelay(2)
        }
    }

    /**
     * JIT优化
     */
    private fun doDelayJit() {
        HookGC.jitDelay(2)
    }

    fun doVMOpt() {
        try {
            val type: String? = NavOptABConfig.getType()

            if (type != null) {
                when (type) {
                    "GC" -> {
                        doDelayGC()
                        ODPerformanceMonitor.getInstance().setOptMethod("GC")
                    }
                    "JIT" -> {
                        doDelayJit()
                        ODPerformanceMonitor.getInstance().setOptMethod("JIT")
                    }
                    "ALL" -> {
                        doDelayGC()
                        doDelayJit()
                        ODPerformanceMonitor.getInstance().setOptMethod("ALL")
                    }
                }
            }
        }catch (e:Exception){

        }
    }
}
