/*
 * Shared executors for render work. The main pool has a 30-slot queue, and the single pool runs
 * one thread with an unbounded queue, so its tasks run one at a time in submission order.
 * runInMainThread and runInRenderThread run a task inline when the caller is already on the right
 * kind of thread; otherwise they hand it to the main-looper Handler or to the main pool.
 */
package com.alibaba.wireless.cyber.v2.cache

import android.os.Looper
import com.alibaba.wireless.util.Handler_
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object CyberRenderThreadPool {

    private val mainThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(0)
        override fun newThread(r: Runnable): Thread {
            return CyberRenderThread(r, "RenderAsyncTask #" + mCount.andIncrement)
        }
    }

    private val singleThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(0)

        override fun newThread(r: Runnable): Thread {
            //创建Name规则为SingleRenderAsyncTask #自增ID
            return CyberRenderThread(r, "SingleRenderAsyncTask #" + mCount.andIncrement)
        }
    }

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    private val mainThreadPoolExecutor: ThreadPoolExecutor

    private val singleThreadPoolExecutor: ThreadPoolExecutor

    init {
        val keepAliveTime = 30
        // With 8 CPUs this gives 4 core threads and at most 8; threads beyond the core start only
        // once the 30-slot queue is full, and after that a new task goes to AbortPolicy. With 1
        // CPU the core size is 0.
        mainThreadPoolExecutor = ThreadPoolExecutor((CPU_COUNT / 2.0).toInt(),
                CPU_COUNT,
                keepAliveTime.toLong(),
                TimeUnit.SECONDS,
                LinkedBlockingQueue(30),
                mainThreadFactory,
                AbortPolicy(true))

        singleThreadPoolExecutor = ThreadPoolExecutor(1,
                1, keepAliveTime.toLong(),
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                singleThreadFactory,
                AbortPolicy(false))
    }

    fun runNow(task: Runnable) {
        mainThreadPoolExecutor.execute(task)
    }

    fun runInSingle(task: Runnable) {
        singleThreadPoolExecutor.execute(task)
    }

    /**
     * When posted from a background thread, the task runs later on the main looper instead of
     * before this call returns.
     */
    fun runInMainThread(task: Runnable) {
        if (isMainThread()) {
            task.run()
        } else {
            Handler_.getInstance().post(task)
        }
    }

    /**
     * Any thread that is not the main thread counts as a render thread, including threads outside
     * these pools.
     */
    fun runInRenderThread(task: Runnable) {
        if (!isMainThread()) {
            task.run()
        } else {
            runNow(task)
        }
    }

    /**
     * 是否是主线程
     */
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
