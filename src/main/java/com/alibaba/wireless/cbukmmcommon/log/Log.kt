/*
 * Forwards each verbose, debug, info, warning and error message with its tag to the level method
 * of the same name in com.alibaba.wireless.core.util.Log, using an empty tag when none is given.
 */
package com.alibaba.wireless.cbukmmcommon.log

/**
*本地日志打印
 */
object Log {

    fun logv(tag: String = "", content: String) {
        com.alibaba.wireless.core.util.Log.v(tag, content)
    }

    fun logd(tag: String = "", content: String) {
        com.alibaba.wireless.core.util.Log.d(tag, content)
    }

    fun logi(tag: String = "", content: String) {
        com.alibaba.wireless.core.util.Log.i(tag, content)
    }

    fun logw(tag: String = "", content: String) {
        com.alibaba.wireless.core.util.Log.w(tag, content)
    }

    fun loge(tag: String = "", content: String) {
        com.alibaba.wireless.core.util.Log.e(tag, content)
    }
}
