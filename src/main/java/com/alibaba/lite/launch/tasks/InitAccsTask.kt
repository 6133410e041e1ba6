/*
 * One-time launcher task that runs AccsInit for the current environment, then registers the Orange
 * service; the order matters because init clears the services map.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import com.alibaba.wireless.util.AliEnvUtil
import java.util.HashMap

class InitAccsTask constructor(tag: String): com.taobao.android.launcher.biz.task.OneTimeTask(tag) {
    override fun run(application: Application?, params: HashMap<String, Any>?) {
        com.alibaba.lite.launch.tasks.AccsInit.init(AliEnvUtil.getEnv())
        com.alibaba.lite.launch.tasks.AccsInit.registerService("orange", "com.taobao.orange.accssupport.OrangeAccsService")
    }
}
