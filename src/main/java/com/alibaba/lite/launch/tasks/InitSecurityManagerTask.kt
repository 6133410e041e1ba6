/*
 * Gives GlobalClientInfo the application context, then gets the SecurityGuardManager for that
 * application. It reads the manager's umidComp inside AliThreadPool.runNow. Anything thrown while
 * these steps run here is logged rather than passed on to the launcher.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.taobao.accs.client.GlobalClientInfo
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.tao.log.TLog

class InitSecurityManagerTask(tag: String) : TaggedTask(tag) {
    companion object {
        private const val TAG = "InitSecurityManagerTask"
    }

    override fun run(app: Application?, params: HashMap<String, Any>?) {
        try {
            GlobalClientInfo.mContext = app
            SecurityGuardManager.getInstance(app).also {
                AliThreadPool.runNow {
                    // The value read here is thrown away, so only the access itself matters.
                    it.umidComp
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable rather than Exception also covers errors, so a failure here does
            // not escape run.
            TLog.loge(TAG, e.message, e)
        }
    }
}
