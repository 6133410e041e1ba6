/*
 * Pairs a stream event type with its posting delay and optional JSON payload for queued replay.
 */
package com.alibaba.lite.next.respository.stream

import com.alibaba.fastjson.JSONObject

class TaskInfo(
    type: TaskType,
    var timeDelay: Long,
    data: JSONObject?){
    val taskType: TaskType = type
    val updateData: JSONObject? = data

    enum class TaskType{
        RECEIVE,
        ERROR,
        FINISH,
    }
}
