// Stand-in for the Kuikly core log: page logs go to android.util.Log.
package com.tencent.kuikly.core.log

import android.util.Log

object KLog {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
