/*
 * Initializes AopEntry and then PrivacyDoubleList, in that order, each with the application.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.mobsec.privacydoublelist.PrivacyDoubleList
import com.alibaba.wireless.security.aopsdk.AopEntry
import com.taobao.android.launcher.biz.task.TaggedTask

class InitPrivacyDoubleTask(tag: String?) : TaggedTask(tag) {
    override fun run(application: Application?, hashMap: HashMap<String, Any?>) {
        // Neither SDK can be initialized without an application, so the task returns without doing
        // anything.
        if (application == null) {
            return;
        }
        AopEntry.init(application);
        PrivacyDoubleList.getInstance().init(application);
    }
}
