/*
 * Launcher task that turns off TBAPMConstants.open and then runs the second part of the APM
 * adapter setup with the launcher's application and parameters.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2
import com.taobao.monitor.adapter.common.TBAPMConstants
import java.util.HashMap

class InitAPMSecondary constructor(tag: String): TaggedTask(tag) {
    override fun run(application: Application, params: HashMap<String, Any>) {
        TBAPMConstants.open = false
        TBAPMAdapterLauncherPart2().init(application, params)
    }
}
