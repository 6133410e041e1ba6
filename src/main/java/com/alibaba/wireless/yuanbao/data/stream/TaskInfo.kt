/*
 * Holds a stream task's type, its delay and its optional update payload.
 */
package com.alibaba.wireless.yuanbao.data.stream

import com.alibaba.fastjson.JSONObject

class TaskInfo(
    type: TaskType,
    var timeDelay: Long,
    data: JSONObject?
) {
    val taskType: TaskType = type
    val updateData: JSONObject? = data

    enum class TaskType {
        RECEIVE, ERROR, FINISH
    }
}
