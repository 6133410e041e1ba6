/*
 * Moves cookie setup onto the network library's thread pool at NORMAL priority, so run returns at
 * once; the pool task sets up CookieManager before running CommonUtil.checkCookie.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import anet.channel.thread.ThreadPoolExecutorFactory
import anetwork.channel.cookie.CookieManager
import com.alibaba.wireless.utils.CommonUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import java.util.HashMap

class InitCookieTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application?, params: HashMap<String, Any>?) {
        ThreadPoolExecutorFactory.submitPriorityTask({
            CookieManager.setup(application)
            CommonUtil.checkCookie()
        }, ThreadPoolExecutorFactory.Priority.NORMAL)
    }

}
