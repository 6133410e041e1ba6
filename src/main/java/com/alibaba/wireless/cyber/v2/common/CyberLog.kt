/*
 * Sends debug and error lines under the tag CyberV2. Each line is prefixed with the calling
 * thread's name.
 */
package com.alibaba.wireless.cyber.v2.common

import com.alibaba.wireless.core.util.Log

object CyberLog {
    fun d(message: String) {
        Log.d("CyberV2", "thread: ${Thread.currentThread().name}, $message")
    }

    fun e(message: String) {
        Log.e("CyberV2", "thread: ${Thread.currentThread().name}, $message")
    }
}
