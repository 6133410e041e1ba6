/*
 * Launcher task that builds a CyberContext from a fixed business string and loads the bundled home
 * protocol JSON asset into the ProtocolCacheCenter entry for that context's biz and subBiz.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.cyber.v2.cache.ProtocolCacheCenter
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.taobao.android.launcher.biz.task.TaggedTask

class InitHomeTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        val context = CyberContext("1688ai")
        ProtocolCacheCenter.get(context.biz).readAssets(context.subBiz, "protocol/home_cache.json")
    }
}
