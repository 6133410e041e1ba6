/*
 * Launcher task, flagged to run immediately, that starts APM monitoring: it initialises ApmHelper,
 * gives the monitor its context, sets algorithm and feature flags, then builds an options map and
 * calls AlibabaAppApmInitiator. The flags and black-list entries are set before that call so the
 * initiator starts with them in place.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import com.alibaba.lite.common.ApmHelper
import com.alibaba.wireless.AlibabaAppApmInitiator
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.launcher.common.LauncherRuntime
import com.taobao.monitor.adapter.common.TBAPMConstants
import com.taobao.monitor.impl.common.DynamicConstants
import com.taobao.monitor.impl.common.PageVisibleAlgorithm
import com.taobao.monitor.logger.Logger
import com.ut.device.UTDevice
import java.util.HashMap

class InitAPMTask constructor(tag: String): TaggedTask(tag) {

    init {
        shouldRunImmediately(true)
    }

    override fun run(application: Application?, params: HashMap<String, Any>?) {
        // A null application ends the task without any setup.
        application?: return
        ApmHelper.getInstance().init(application)

        Logger.setDebug(Global.isDebug())

        com.taobao.monitor.impl.common.Global.instance().setContext(application)

        DynamicConstants.needShadowAlgorithm = true

        TBAPMConstants.defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW
        TBAPMConstants.needTBExecutor = false
        DynamicConstants.needFixCollectionsRemove = true
        // View-in info and battery canary collection are switched on only in debug builds.
        DynamicConstants.needViewInInfo = Global.isDebug()
        DynamicConstants.needBatteryCanary = Global.isDebug()


        val options: HashMap<String, Any?> = HashMap()
        // The device id is the UTDevice utdid for this application.
        options.set("deviceId", UTDevice.getUtdid(application))

        options.set("onlineAppKey", AppUtil.getAppKey())
        options.set("appVersion", AppUtil.getVersionName())
        options.set("process",LauncherRuntime.sProcessName)
        options.set("ttid", AppUtil.getTTID())
        options.set("channel","600000")
        options.set("needApmSpeed",false)
        options.set("needDatahub",true)

        // The launcher activity is excluded both from page tracking and from the page calculation
        // list.
        com.taobao.monitor.impl.processor.launcher.PageList.addBlackPage("com.alibaba.lite.splash.LauncherActivity")
        com.taobao.monitor.impl.processor.launcher.PageList.addCalculateBlackList("com.alibaba.lite.splash.LauncherActivity")
        AlibabaAppApmInitiator().init(application, options)
    }
}
