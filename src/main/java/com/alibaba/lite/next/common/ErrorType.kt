package com.alibaba.lite.next.common

/**
 * Error kinds as string constants, compared by value.
 */
object ErrorType {

    /**
     * API 错误，指的是 数据接口错误
     */
    const val API_ERROR: String = "api_error"

    /**
     * NET 错误，指的是网络错误，比如超时，无网络等
     */
    const val NET_ERROR: String = "net_error"

    /**
     * subscribe 中发生的错误 比如 Json.toJSONObject 发生的异常
     */
    const val DATA_ERROR: String = "data_error"

    /**
     * 数据成功返回后，在后续处理阶段中产生的错误
     */
    const val AFTER_DATA_ERROR: String = "after_data_error"

    /**
     * 流式数据发生系统异常
     */
    const val NET_SYS_ERROR: String = "net_sys_error"

    const val STREAM_FINISH: String = "stream_finish"
}
