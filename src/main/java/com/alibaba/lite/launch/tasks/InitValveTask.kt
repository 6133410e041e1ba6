/*
 * Initializes Valve with false, then passes the logged-in user's nick and user ID to EVO.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.evo.EVO
import com.alibaba.wireless.valve.Valve
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.login4android.Login

class InitValveTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        Valve.init(false)
        EVO.updateUserAccount(Login.getNick(), Login.getUserId())
    }
}
