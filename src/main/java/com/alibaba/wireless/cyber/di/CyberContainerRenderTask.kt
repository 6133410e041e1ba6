/*
 * Builds a CyberContainerLayout ahead of time and hands it to whoever asks for it. startRenderTask
 * builds the layout once on AliThreadPool and stores it in an atomic reference.
 * getCyberContainerLayout either delivers the stored layout at once or registers its callback so
 * the background task calls it later. Each request also schedules a delayed check that builds the
 * layout itself if none exists after maxWaitTime. compareAndSet keeps exactly one stored layout,
 * the lock makes sure a callback is either served from the cache or seen by the background task,
 * and onDestroy resets everything and cancels pending checks.
 */
package com.alibaba.wireless.cyber.di

import android.content.Context

import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.view.CyberContainerLayout
import com.alibaba.wireless.util.Handler_

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Cyber容器的渲染任务，用于缓存Cyber容器
 */
open class CyberContainerRenderTask() {

    private var onRenderDoneCallback: OnRenderDoneCallback? = null
    private val lock = Object()
    private var cyberContainerLayoutRef = AtomicReference<CyberContainerLayout?>(null)
    private var hasStartTask = AtomicBoolean(false)
    private var useNestedRecyclerView: Boolean = false
    /**
     * Incremented by onDestroy; each delayed check compares it with the value it captured, so
     * checks scheduled before a destroy do nothing.
     */
    private val generation = AtomicInteger(0)

    constructor(useNestedRecyclerView: Boolean) : this() {
        this.useNestedRecyclerView = useNestedRecyclerView
    }

    open fun startRenderTask(context: Context) {
        if (hasStartTask.get()) {
            CyberLog.d("getCyberContainerLayout 已经启动过任务，无需再次启动")
            return
        }
        hasStartTask.set(true)
        CyberLog.d("getCyberContainerLayout 启动任务")
        AliThreadPool.runNow {
            CyberLog.d("getCyberContainerLayout 开始缓存任务")
            //已有缓存时不再创建
            if (cyberContainerLayoutRef.get() != null) {
                return@runNow
            }
            val cyberContainerLayout = CyberContainerLayout(context, useNestedRecyclerView)
            // Loses only if the delayed check stored a layout first; this instance is then
            // dropped, and that check has already called its own callback.
            if (!cyberContainerLayoutRef.compareAndSet(null, cyberContainerLayout)) {
                return@runNow
            }
            // Shares the lock with getCyberContainerLayout: if a getter saw no layout, it
            // registered its callback before this block can read it, so the result is never lost
            // between the two threads.
            synchronized(lock) {
                CyberLog.d("getCyberContainerLayout CyberContainerLayout 缓存任务完成")
                val callback = onRenderDoneCallback
                if (callback == null) {
                    CyberLog.d("getCyberContainerLayout callback null")
                    return@synchronized
                }
                callback.onRenderDone(cyberContainerLayout)
            }
        }
    }

    /**
     * On a hit the callback runs on the caller's thread, on a miss on the pool thread, and after
     * recovery on the Handler_ thread; the recovery check is scheduled even on a hit and then
     * finds the layout and does nothing.
     */
    open fun getCyberContainerLayout(
        cyberLoadMonitor: CyberLoadMonitor,
        context: Context, callback: OnRenderDoneCallback, maxWaitTime: Long
    ) {
        synchronized(lock) {
            val cyberContainerLayout = cyberContainerLayoutRef.get()
            if (cyberContainerLayout != null) {
                CyberLog.d("getCyberContainerLayout 缓存命中")
                callback.onRenderDone(cyberContainerLayout)
                cyberLoadMonitor.onCacheHit()
            } else {
                CyberLog.d("getCyberContainerLayout 缓存 miss")
                // Only one callback is kept; a second miss replaces the first one.
                onRenderDoneCallback = callback
                cyberLoadMonitor.onCacheMiss()
            }
        }
        disasterRecovery(cyberLoadMonitor, context, callback, maxWaitTime)
    }

    /**
     * 灾难恢复机制：如果已经到了灾难恢复的最后时间点，Cyber的container还没有创建，那么就直接创建一个。
     */
    private fun disasterRecovery(
        cyberLoadMonitor: CyberLoadMonitor,
        context: Context, callback: OnRenderDoneCallback, maxWaitTime: Long
    ) {
        val gen = generation.get()
        Handler_.getInstance().postDelayed({
            CyberLog.d("getCyberContainerLayout 兜底检查")
            // Example: with maxWaitTime 500, if no onDestroy happened and the pool task has not
            // stored a layout within 500 ms, a layout is built here on the Handler_ thread.
            if (gen == generation.get() && cyberContainerLayoutRef.get() == null) {
                CyberLog.d("getCyberContainerLayout 触发兜底机制")
                cyberLoadMonitor.onDisasterRecovery()
                //兜底创建CyberContainerLayout
                val cyberContainerLayout = CyberContainerLayout(context, useNestedRecyclerView)
                // If the pool task stored its layout meanwhile, this one is dropped and delivery
                // is left to the callback the getter registered.
                if (!cyberContainerLayoutRef.compareAndSet(null, cyberContainerLayout)) {
                    return@postDelayed
                }
                CyberLog.d("getCyberContainerLayout 兜底机制完成")
                // Calls the callback passed to this request directly, not the stored
                // onRenderDoneCallback.
                callback.onRenderDone(cyberContainerLayout)
            }
        }, maxWaitTime)
    }

    /**
     * The generation is bumped first so pending checks are voided; then the callback and cache are
     * cleared and startRenderTask may run again.
     */
    open fun onDestroy() {
        generation.incrementAndGet()
        onRenderDoneCallback = null
        cyberContainerLayoutRef.set(null)
        hasStartTask.set(false)
    }

}
