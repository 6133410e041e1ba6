/*
 * Launcher task that initializes the network StrategyCenter singleton with the application given
 * to run, including a null one.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import anet.channel.strategy.StrategyCenter

import com.taobao.android.launcher.biz.task.TaggedTask

class InitNetworkStrategyTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        StrategyCenter.getInstance().initialize(app)
    }
}
