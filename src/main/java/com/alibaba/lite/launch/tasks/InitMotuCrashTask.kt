/*
 * Launcher task that gives the Motu crash reporter the channel ID, a user nick and the app
 * version, and installs a listener that adds the current page to each caught crash and also sends
 * a custom tracking event for it. Lifecycle callbacks are registered only when an application is
 * passed in.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.motu.crashreporter.MotuCrashReporter
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.android.launcher.common.LauncherRuntime
import com.ut.mini.UTPageHitHelper

class InitMotuCrashTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        Log.e("InitTask", "InitMotuCrashTask, process:" + LauncherRuntime.sProcessName)
        val nick: String? = LoginStorage.getInstance().nick
        // A null or empty login nick falls back to a fixed literal, so the reporter never receives
        // an empty nick.
        var userNick = if (TextUtils.isEmpty(nick)) "1688" else nick
        MotuCrashReporter.getInstance().setTTid(AppUtil.getTTID())
        MotuCrashReporter.getInstance().setUserNick(userNick)
        MotuCrashReporter.getInstance().setAppVersion(AppUtil.getVersionName())
        MotuCrashReporter.getInstance()
            .setCrashCaughtListener(MotuCrashReporter.CrashCaughtListener { thread, pException ->
                val map = HashMap<String?, String>()
                // Any exception while reading the page or tracking is logged and swallowed, so the
                // listener still returns the map, possibly without a "Page" entry.
                try {
                    val currentPage = UTPageHitHelper.getInstance().currentPageName
                    if (!TextUtils.isEmpty(currentPage)) {
                        map["Page"] = UTPageHitHelper.getInstance().getCurrentPageName()
                    } else {
                        // An empty page name is stored as the literal "unknow" instead of being
                        // left out.
                        map["Page"] = "unknow"
                    }
                    val hashMap: HashMap<String, String?> = HashMap(3)
                    hashMap["pageName"] = currentPage
                    hashMap["msg"] = pException.toString()

                    // The event carries the raw page name, which may be null or empty, unlike the
                    // "Page" entry.
                    DataTrack.getInstance()
                        .customEvent("UT", 19999, "crash_abort", null, null, hashMap)
                } catch (e: Exception) {
                    com.alibaba.wireless.core.util.Log.e("MotuCrashReporter", "crash extra msg error")
                }
                map
            })
        app?.let {
            MotuCrashReporter.getInstance().registerLifeCallbacks(it as Context)
        }
    }
}
