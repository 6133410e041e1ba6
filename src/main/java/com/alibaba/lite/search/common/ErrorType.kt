/*
 * Lists string codes for search request outcomes: keyword, data, network, API and empty errors,
 * retry, load-more failure and stream end.
 */
package com.alibaba.lite.search.common

object ErrorType {
    const val KEYWORD_ERROR = "keyword_error"
    const val DATA_ERROR = "data_error"
    const val NET_ERROR = "net_error"
    const val API_ERROR = "api_error"
    const val EMPTY_ERROR = "empty_error"
    const val RETRY = "retry"
    const val LOAD_MORE_ERROR = "load_more_error"
    const val STREAM_FINISH = "stream_finish" //结束流式请求
    const val NET_SYS_ERROR = "net_sys_error" //网络服务错误
}
