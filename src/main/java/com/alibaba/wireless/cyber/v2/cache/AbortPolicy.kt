/*
 * Handles rejected tasks: with retry on, a rejected TaskWrap has its inner task run on
 * AliThreadPool; any other task is dropped without an exception.
 */
package com.alibaba.wireless.cyber.v2.cache

import com.alibaba.wireless.core.util.AliThreadPool
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

/**
 * RejectedExecution
 * use "com.alibaba.wireless.core.util.AliThreadPool"
 * @param retry: if retry
 */
internal class AbortPolicy(private val retry: Boolean) : RejectedExecutionHandler {
    override fun rejectedExecution(r: Runnable, e: ThreadPoolExecutor) {
        if (retry && r is TaskWrap) {
            AliThreadPool.runNow(r.realTask)
        }
    }
}
