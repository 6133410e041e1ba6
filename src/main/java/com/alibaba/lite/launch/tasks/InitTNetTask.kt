/*
 * Loads the TNet network layer through NetworkSdkSetting for the application it receives.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import anetwork.channel.http.NetworkSdkSetting

import com.taobao.android.launcher.biz.task.TaggedTask

class InitTNetTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        NetworkSdkSetting.loadTNet(app)
    }
}
