/*
 * Configures and enables the Motu crash reporter for the application. It reads the installed
 * version name and turns on ANR catching, log dumps, all-thread dumps and deduplication. It then
 * enables reporting with the app key and a channel string built from a resource-derived channel
 * code.
 */
package com.alibaba.lite.launch.core

import android.app.Application
import android.util.Log

import com.alibaba.lite.R
import com.alibaba.motu.crashreporter.MotuCrashReporter
import com.alibaba.motu.crashreporter.ReporterConfigure
import com.alibaba.wireless.core.util.Tools

class MotuCrashInitializer(private val mApplication: Application, private val mAppKey: String) {

    companion object {
        const val CHANNEL_INFIX = "@1688Lite_android_"
    }

    fun init() {
        var versionName: String? = null
        try {
            // If the lookup throws, versionName stays null and is passed on as null, and the
            // channel string then ends in the text null.
            versionName = mApplication.packageManager.getPackageInfo(mApplication.packageName, 0).versionName
        } catch (e: Exception) {
            Log.e("MotuCrashReporter", "crash extra msg error", e)
        }

        MotuCrashReporter.getInstance().setAppVersion(versionName)

        val configure = ReporterConfigure()
        configure.setEnableDumpSysLog(true)
        configure.setEnableDumpRadioLog(true)
        configure.setEnableDumpEventsLog(true)
        configure.setEnableCatchANRException(true)
        configure.setEnableANRMainThreadOnly(true)
        configure.setEnableDumpAllThread(true)
        configure.enableDeduplication = true

        // Example: code "00000" and version "2.1" give "00000" + CHANNEL_INFIX + "2.1".
        val channel = getChannelCode() + CHANNEL_INFIX + versionName
        MotuCrashReporter.getInstance().enable(mApplication, "$mAppKey@android", mAppKey, versionName, channel, null, configure)
        Log.e("MotuCrashInitializer", "init Success, process: ${Tools.currentProcessName(mApplication)}, channel: $channel")
    }

    private fun getChannelCode(): String {
        var ttid = -1
        try {
            // Reads the resource id of R.string.ttid by reflection. If the field is absent or
            // inaccessible, ttid stays -1, the check below fails and the default code is returned.
            ttid = R.string::class.java.getField("ttid").getInt(null)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        var channelCode = "00000"
        if (ttid > 0) {
            channelCode = mApplication.resources.getString(ttid)
        }
        return channelCode
    }
}
