/*
 * Routes tracking events to a task manager that checks them against verification tasks. A single
 * shared instance builds the manager lazily on first use and registers four default tasks with it.
 * Click, expose, page and dispatch events are forwarded only while the enable flag is set; they
 * arrive with an spm string, which is parsed into a map before forwarding. Task calls (fetch,
 * receive, query, start, finish, upload) and listener registration need only initialization, not
 * the enable flag. Listeners are stored by TrackVerifyInternal rather than by this class.
 */
package com.alibaba.wireless.cbukmmcommon.trackverify

import co.touchlab.stately.concurrency.AtomicBoolean
import com.alibaba.wireless.cbukmmcommon.trackverify.defaulttask.ADTrackVerifyTask
import com.alibaba.wireless.cbukmmcommon.trackverify.defaulttask.PageTrackVerifyTask
import com.alibaba.wireless.cbukmmcommon.trackverify.defaulttask.PushTrackVerifyTask
import com.alibaba.wireless.cbukmmcommon.trackverify.defaulttask.ShareTrackVerifyTask
import com.alibaba.wireless.cbukmmcommon.trackverify.listener.ITrackVerifyListener
import com.alibaba.wireless.cbukmmcommon.trackverify.point.ActualTrackPoint
import com.alibaba.wireless.cbukmmcommon.trackverify.point.ITrackPoint
import com.alibaba.wireless.cbukmmcommon.trackverify.task.ITrackTaskManager
import com.alibaba.wireless.cbukmmcommon.trackverify.task.TrackTaskManager
import com.alibaba.wireless.cbukmmcommon.trackverify.task.TrackVerifyTask
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

/**
 * Every public method calls init() first, so callers need no separate setup step.
 */
class TrackVerify {
    /**
     * Stays null until init() runs, which is why each use goes through a safe call.
     */
    private var sTrackTaskManager: ITrackTaskManager? = null
    /**
     * Becomes true only after all four default tasks have been added, so a reader that sees true
     * also sees a filled manager.
     */
    private var sInit = AtomicBoolean(false)
    /**
     * Starts false, so no events are forwarded until setEnable is called.
     */
    private var sEnable = AtomicBoolean(false)

    companion object {
        // The single instance is created when the companion loads, and instance returns that same
        // object on every call.
        private val trackVerifyReference = AtomicReference(TrackVerify())
        val instance : TrackVerify get() { return trackVerifyReference.get() }
    }

    /**
     * Uses double-checked locking: the outer check skips the lock once setup is done, and the
     * inner check stops two threads that both passed the outer check from building two managers.
     */
    private fun init(): Boolean {
        if (!sInit.value) {
            synchronized(this) {
                if (!sInit.value) {
                    sTrackTaskManager = TrackTaskManager()
                    sTrackTaskManager?.addTask(PageTrackVerifyTask())
                    sTrackTaskManager?.addTask(ADTrackVerifyTask())
                    sTrackTaskManager?.addTask(ShareTrackVerifyTask())
                    sTrackTaskManager?.addTask(PushTrackVerifyTask())
                    sInit.value = true
                }
            }
        }
        // After the block runs this is true, so callers' init() checks pass once setup has
        // completed.
        return sInit.value
    }

    fun setEnable(enable: Boolean = true) {
        sEnable.value = enable
    }

    fun isEnable(): Boolean {
        return sEnable.value
    }

    @Throws(IOException::class)
    fun onEventDispatch(
        timestamp: Long,
        pageName: String?,
        eventId: String?,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        args: Map<String, Any>?
    ) {
        // init() runs only when enabled, so a disabled instance does not build the manager on
        // event calls.
        if (sEnable.value && init()) {
            // "spm" takes precedence over "spm-cnt"; if args is null or has neither key, an empty
            // string is parsed instead.
            val spm = if (args?.containsKey("spm") == true) {
                args["spm"].toString()
            } else if (args?.containsKey("spm-cnt") == true) {
                args["spm-cnt"].toString()
            } else {
                ""
            }
            val spmMap = ITrackPoint.parseSpm(spm)

            val trackPoint =
                ActualTrackPoint(pageName, eventId, arg1, arg2, arg3, args, timestamp = timestamp)
            trackPoint.parseArgs()
            // Added after parseArgs, so spm entries replace any parsed argument that has the same
            // key.
            trackPoint.parsedArgs.putAll(spmMap)

            sTrackTaskManager?.apply {
                onEventDispatch(timestamp, pageName, eventId, arg1, arg2, arg3, args, spmMap, trackPoint)
            }
        }
    }
    fun onClick(timestamp: Long, spm: String, id: String?) {
        if (sEnable.value && init()) {
            val parsedSpmMap = ITrackPoint.parseSpm(spm)
            sTrackTaskManager?.apply {
                onClick(timestamp, parsedSpmMap, id)
            }
        }
    }

    fun onExpose(timestamp: Long, spm: String, id: String?) {
        if (sEnable.value && init()) {
            val parsedSpmMap = ITrackPoint.parseSpm(spm)
            sTrackTaskManager?.apply {
                onExpose(timestamp, parsedSpmMap, id)
            }
        }
    }


    fun onPage(timestamp: Long, spm: String, pageName: String) {
        if (sEnable.value && init()) {
            val parsedSpmMap = ITrackPoint.parseSpm(spm)
            sTrackTaskManager?.apply {
                onPage(timestamp, parsedSpmMap, pageName)
            }
        }
    }

    /**
     * Unlike the event methods, this call and the task calls below it ignore the enable flag.
     */
    fun fetchTask(taskId: String) {
        if (init()) {
            sTrackTaskManager?.fetchTask(taskId)
        }
    }

    /**
     * 支持直接接收后台测试任务定义表单
     */
    fun receiveTask(taskJson: String) {
        if (init()) {
            sTrackTaskManager?.addTask(taskJson)
        }
    }

    fun getTask(taskId: String): TrackVerifyTask? {
        if (init()) {
            return sTrackTaskManager?.getTask(taskId)
        }
        return null
    }

    fun getTaskJson(taskId: String): String {
        if (init()) {
            val trackVerifyTask = sTrackTaskManager?.getTask(taskId)
            if (trackVerifyTask != null) {
                return trackVerifyTask.toString()
            }
        }
        // Returns the four-letter string "null", not a Kotlin null, when no task matches the id.
        return "null"
    }

    fun getTasks(): List<TrackVerifyTask>? {
        if (init()) {
            return sTrackTaskManager?.getTasks()
        }
        return null
    }

    fun getTasksJson(): String {
        if (init()) {
            // Returns an empty string, not "null", when the manager gives back null.
            return sTrackTaskManager?.getTasksString() ?: ""
        }
        return ""
    }

    /**
     * start task
     */
    fun startTask(timestamp: Long, taskId: String) {
        if (init()) {
            sTrackTaskManager?.onTaskStart(timestamp, taskId)
        }
    }

    /**
     * finish task
     */
    fun finishTask(timestamp: Long, taskId: String) {
        if (init()) {
            sTrackTaskManager?.onTaskFinish(timestamp, taskId)
        }
    }

    /**
     * upload task
     */
    fun uploadTask(taskId: String) {
        if (init()) {
            sTrackTaskManager?.uploadTask(taskId)
        }
    }

    /**
     * register a listener of [TrackVerify]
     */
    fun registerListener(listener: ITrackVerifyListener) {
        if (init()) {
            // Registration also forces init(), so the default tasks exist before any listener is
            // added.
            TrackVerifyInternal.registerListener(listener)
        }
    }

    /**
     * unregister a listener added by [registerListener]
     */
    fun unregisterListener(listener: ITrackVerifyListener) {
        if (init()) {
            TrackVerifyInternal.unregisterListener(listener)
        }
    }

    fun onPageFinish(pageName: String) {
    }

    fun onPageStart(pageName: String) {
    }
}
