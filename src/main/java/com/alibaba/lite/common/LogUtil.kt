/*
 * Prints tag-prefixed messages to standard output only when Global reports debug mode.
 */
package com.alibaba.lite.common

import com.alibaba.wireless.core.util.Global

object LogUtil {
    fun debugPrintln(tag: String, msg: String) {
        if (Global.isDebug()) {
            println("$tag: $msg")
        }
    }
}
