/*
 * Sets up user tracking with a map of app key, TTID and version name, passes the debug flag, and
 * then records which process ran the task.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.util.Log

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.ut.DataTrackInit
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.launcher.common.LauncherRuntime

class InitUserTrackTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        val ctx: HashMap<String, String> = HashMap()
        ctx["appkey"] = AppUtil.getAppKey()
        ctx["ttid"] = AppUtil.getTTID()
        ctx["appversion"] = AppUtil.getVersionName()
        DataTrackInit.utInit(app, ctx, Global.isDebug())
        // Writes the launcher's process name at error level.
        Log.e("InitTask", "InitUserTrackTask, process:" +
                LauncherRuntime.sProcessName)
    }
}
