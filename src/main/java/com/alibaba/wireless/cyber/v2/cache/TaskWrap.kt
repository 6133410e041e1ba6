/*
 * Wraps a Runnable so an Exception from it is contained. In debug builds it shows a toast and
 * rethrows the exception as a RuntimeException; otherwise it only logs the stack trace.
 */
package com.alibaba.wireless.cyber.v2.cache

import android.util.Log
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.common.CyberLog
import com.alibaba.wireless.util.ToastUtil

internal class TaskWrap private constructor(val realTask: Runnable): Runnable {
    override fun run() {
        try {
            realTask.run()
        } catch (e: Exception) {
            if (Global.isDebug()) {
                ToastUtil.showToast("RenderThreadPool TaskWrap catch exception")
                throw RuntimeException(e)
            }
            CyberLog.e("TaskWrap.run! throw exception! ${Log.getStackTraceString(e)}")
        }
    }

}
