/*
 * Starts the pop-window plugin and registers the popup message bridge. It then gives
 * YachtApmHelper a lambda that finds the current top activity through ApmHelper.
 */
package com.alibaba.lite.launch.tasks

import com.alibaba.wireless.popwindow.PopWindowPlugin
import android.app.Application

import com.alibaba.lite.common.ApmHelper
import com.alibaba.wireless.actwindow.apm.YachtApmHelper
import com.alibaba.wireless.actwindow.bridge.AliPopupMessageBridge
import com.taobao.android.launcher.biz.task.TaggedTask

class InitPopWindowTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        PopWindowPlugin.getInstance().init()
        AliPopupMessageBridge.register()
        // Because the provider is a lambda, ApmHelper is asked again each time a top activity is
        // needed, so no activity is captured at launch.
        YachtApmHelper.setTopActivityProvider {
            ApmHelper.getInstance().peekTopActivity()
        }
    }
}
