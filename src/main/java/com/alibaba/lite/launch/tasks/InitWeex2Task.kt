/*
 * Initializes the ContainerX adapters with AppUtil's application, not the one passed in, and then
 * initializes Weex2.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.container.adapter.ContainerXAdapterInitializer
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.weex2.Weex2Init
import com.taobao.android.launcher.biz.task.TaggedTask

class InitWeex2Task(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        ContainerXAdapterInitializer.init(AppUtil.getApplication())
        Weex2Init.initWeex()
    }
}
