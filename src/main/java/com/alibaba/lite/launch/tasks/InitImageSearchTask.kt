/*
 * Launcher task whose run step only calls ImageSearchConfig.init and ignores the application and
 * parameters it receives.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.lite.imagesearch.config.ImageSearchConfig
import com.taobao.android.launcher.biz.task.TaggedTask

class InitImageSearchTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        ImageSearchConfig.init()
    }
}
