/*
 * A render thread that logs its name, raises its Java priority to maximum, sets the default OS
 * priority, and then runs its task.
 */
package com.alibaba.wireless.cyber.v2.cache

import android.os.Process
import com.alibaba.wireless.cyber.v2.common.CyberLog

internal class CyberRenderThread(r: Runnable, name: String) : Thread(r, name) {
    override fun run() {
        CyberLog.d("RenderThread $name Run")
        Thread.currentThread().priority = MAX_PRIORITY
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
        super.run()
    }
}
