/*
 * Calls PhaInitializer.init when the launcher runs it, and ignores the application and params it
 * is handed.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.windvane.pha.PhaInitializer
import com.taobao.android.launcher.biz.task.TaggedTask

class InitPhaTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        PhaInitializer.init();
    }
}
