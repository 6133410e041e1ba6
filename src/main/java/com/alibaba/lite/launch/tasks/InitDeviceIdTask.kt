/*
 * Launcher task that hands a device ID lookup for the given application to AliThreadPool.runNow
 * and discards the ID the lookup returns.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.util.device.DeviceIDManager
import com.taobao.android.launcher.biz.task.TaggedTask

class InitDeviceIdTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application, params: HashMap<String, Any>) {
        AliThreadPool.runNow({ DeviceIDManager.getInstance().getDeviceID(application) })
    }
}
