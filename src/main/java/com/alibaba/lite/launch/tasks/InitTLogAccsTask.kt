/*
 * Runs once: it makes a new TLogMessage the message sender of the shared TLogInitializer and then
 * initializes the config switch receiver with the application.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.taobao.android.launcher.biz.task.OneTimeTask
import com.taobao.android.tlog.message.TLogMessage
import com.taobao.tao.log.TLogInitializer
import com.taobao.tlog.adapter.TLogConfigSwitchReceiver

class InitTLogAccsTask(tag: String) : OneTimeTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        val tLogMessage = TLogMessage()
        TLogInitializer.getInstance().setMessageSender(tLogMessage)
        TLogConfigSwitchReceiver.init(app)
    }
}
