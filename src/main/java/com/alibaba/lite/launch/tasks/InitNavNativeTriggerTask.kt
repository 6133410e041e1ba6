/*
 * Launcher task that registers a native trigger with Navn whose H5 start intent names the in-app
 * web view activity by its action string.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context
import android.content.Intent

import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.nav.support.BaseNativeTrigger
import com.taobao.android.launcher.biz.task.TaggedTask

class InitNavNativeTriggerTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        Navn.from().registeNativeTrigger(object : BaseNativeTrigger() {
            override fun getH5StartIntent(ctx: Context?): Intent {
                val intent: Intent = Intent("com.alibaba.wireless.AliWebViewCommonActivity")
                // When a context is given, the intent is limited to the app's own package; with a
                // null context it stays implicit, so any app declaring that action could receive
                // it.
                if (ctx != null) {
                    intent.setPackage(ctx.getPackageName())
                }
                return intent
            }
        })
    }
}
