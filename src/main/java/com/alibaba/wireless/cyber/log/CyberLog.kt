/*
 * Writes debug and error log lines under one fixed tag, prefixing each message with the current
 * thread's name.
 */
package com.alibaba.wireless.cyber.log

import com.alibaba.wireless.core.util.Log

object CyberLog {

  private const val TAG = "Cyber2"

  fun d(message: String) {
    Log.d(TAG, "thread: ${Thread.currentThread().name}, message: $message")
  }

  fun e(message: String) {
    Log.e(TAG, "thread: ${Thread.currentThread().name}, message: $message")
  }

}
