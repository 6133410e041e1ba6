/*
 * Sets the analytics app key on ClientVariables first, then runs Valve's initialization for the
 * stage before the experiment task.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.analytics.core.ClientVariables
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.valve.Valve
import com.taobao.android.launcher.biz.task.TaggedTask

class InitValveBeforeTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        ClientVariables.getInstance().appKey = AppUtil.getAppKey()
        Valve.initBeforeExperimentTask(app)
    }
}
