/*
 * Tagged launcher task that passes its tag to TaggedTask and overrides run with an empty body.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.taobao.android.launcher.biz.task.TaggedTask

class InitNavWhiteListInterceptorTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
    }
}
