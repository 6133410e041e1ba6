/*
 * Launcher task that initializes the Orange config client with the app key, version name and
 * environment from the app utilities, enabling diff indexing first; a null application skips both
 * steps.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context

import com.alibaba.wireless.util.AliEnvUtil
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.orange.OrangeConfig

class InitOrangeTask : TaggedTask {

    public override fun run(app: Application?, params: HashMap<String, Any?>?) {
        if (app == null) {
            return
        }
        // 开启 diff 索引
        OrangeConfig.getInstance().setEnableDiffIndex(true)
        OrangeConfig.getInstance().init(
            app as Context, AppUtil.getAppKey(), AppUtil.getVersionName(), AliEnvUtil.getEnv()
        )
    }

    constructor(tag: String) : super(tag)
}
