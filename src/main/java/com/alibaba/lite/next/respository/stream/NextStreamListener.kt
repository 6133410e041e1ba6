/*
 * Turns streamed network events into ordered subclass callbacks: data, error and finish events
 * become tasks in a shared queue that runTask replays one at a time through Handler_, re-posting
 * itself until the queue drains. isRunning keeps a single chain active, and cancelRequest makes
 * the next executed task skip its hook and drop all queued ones.
 */
package com.alibaba.lite.next.respository.stream

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.util.Handler_
import java.util.concurrent.ConcurrentLinkedQueue

abstract class NextStreamListener : NetStreamDataListener {

    val taskQueue = ConcurrentLinkedQueue<TaskInfo>()

    var lastReceiveTime: Long = System.currentTimeMillis()

    override fun onReceiveData(streamDataResult: NetStreamDataResult?) {
        if (streamDataResult?.data is POJOResponse) {
            val data = streamDataResult.data as POJOResponse
            val result = data.data
            // A response without a result object is dropped entirely and leaves lastReceiveTime
            // unchanged; the queued task carries the whole response data, not that inner object.
            val jsonObject = result.getJSONObject("result")?:return
            // An empty result object still refreshes lastReceiveTime and tries to run tasks, but
            // queues nothing.
            if (jsonObject.size>0){
                taskQueue.add(TaskInfo(type = TaskInfo.TaskType.RECEIVE, timeDelay = 0L, data = result))
            }
            lastReceiveTime = System.currentTimeMillis()
            tryRunTask()
        }
    }

    override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
        taskQueue.offer(TaskInfo(type = TaskInfo.TaskType.ERROR, timeDelay = 0L, data = null))
        tryRunTask()
    }

    override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
        taskQueue.offer(TaskInfo(type = TaskInfo.TaskType.FINISH, timeDelay = 0L, data = null))
        tryRunTask()
    }

    abstract fun onReceiveData(res: JSONObject?)

    abstract fun onError()

    abstract fun onFinish()

    var isRunning = false

    private fun tryRunTask() {
        // Starts a chain only when idle, so events that arrive mid-chain wait in the queue and are
        // replayed in arrival order.
        if (!isRunning && taskQueue.peek() != null) {
            isRunning = true
            runTask()
        }
    }

    var stopNow: Boolean = false

    private fun runTask() {
        val task = taskQueue.poll()
        Handler_.getInstance().postDelayed({
            if (!stopNow) {
                when (task.taskType) {
                    TaskInfo.TaskType.RECEIVE -> {
                        onReceiveData(task.updateData)
                    }
                    TaskInfo.TaskType.ERROR -> {
                        onError()
                    }
                    TaskInfo.TaskType.FINISH -> {
                        onFinish()
                    }
                }
            }
            // Cancellation skips the current task's hook, then clears the queue, so isRunning
            // falls back to false and a later event can start a fresh chain.
            if (stopNow) {
                stopNow = false
                taskQueue.clear()
            }
            if (taskQueue.isEmpty()) {
                isRunning = false
            } else {
                runTask()
            }
        }, task.timeDelay)
    }

    fun cancelRequest() {
        stopNow = true
    }

}
