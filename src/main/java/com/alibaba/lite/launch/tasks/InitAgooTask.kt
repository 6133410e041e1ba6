/*
 * Turns off the assist push channel and starts the assist manager, then sets up notification
 * channels. The "assist_enable" = "false" flag is written with commit(), which blocks, so it is
 * stored before AssistManager.init is called. The callback passed to init only logs each vendor's
 * registration result and changes no state. Channel setup runs last and only on API 26 and above.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import com.alibaba.lite.notification.NotificationChannelMgr
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import java.util.HashMap
import org.android.agoo.assist.AssistCallback
import org.android.agoo.assist.AssistManager
import org.android.agoo.assist.util.SharedPreferencesUtil

class InitAgooTask(tag: String) : TaggedTask(tag) {
    override fun run(application: Application?, params: HashMap<String, in Any>?) {
        // turn off the assist channel
        SharedPreferencesUtil.editor(AppUtil.getApplication())
            .putString("assist_enable", "false")
            .commit()
        // Each vendor callback only logs its arguments under the "AgooAssist" tag. A registration
        // result is not stored or passed on anywhere.
        AssistManager.init(AppUtil.getApplication(), object : AssistCallback {
            override fun onRegisterHuawei(context: Context?, s: String?) {
                Log.i("AgooAssist", "onRegisterHuawei, s: $s")
            }

            override fun onRegisterXiaomi(context: Context?, s: String?, s1: String?) {
                Log.i("AgooAssist", "onRegisterXiaomi, s: $s, s1: $s1")
            }

            override fun onRegisterOppo(context: Context?, s: String?, s1: String?) {
                Log.i("AgooAssist", "onRegisterOppo, s: $s, s1: $s1")
            }

            override fun onRegisterVivo(context: Context?) {
                Log.i("AgooAssist", "onRegisterVivo")
            }

            override fun onRegisterFlyme(context: Context?, s: String?, s1: String?) {
                Log.i("AgooAssist", "onRegisterFlyme, s: $s, s1: $s1")
            }

            override fun onRegisterHonor(context: Context?) {
                Log.i("AgooAssist", "onRegisterHonor")
            }
        })

        // init notification manager
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist only from API 26 (Android O), so older devices skip this
            // call.
            NotificationChannelMgr.getInstance().init()
        }
    }
}
