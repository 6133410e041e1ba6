/*
 * Initializes XState with the application and the launcher params, passing both on unchanged even
 * when null.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.taobao.android.launcher.biz.task.TaggedTask

import mtopsdk.xstate.XState

class InitXStateTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        XState.init(app, params)
    }
}
