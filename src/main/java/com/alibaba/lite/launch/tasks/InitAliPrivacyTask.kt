/*
 * Initializes the AliPrivacy extension with the launcher-supplied application, which the signature
 * allows to be null.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import com.alibaba.wireless.aliprivacyext.AliPrivacy
import com.taobao.android.launcher.biz.task.TaggedTask
import java.util.HashMap

class InitAliPrivacyTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application?, params: HashMap<String, Any>?) {
        AliPrivacy.init(application)
    }
}
