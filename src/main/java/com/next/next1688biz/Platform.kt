/*
 * Reports the device model, OS release and app version name, each falling back to "Unknown".
 * getAppVersion reads package info through AppContextHolder, so any exception, including one
 * thrown when the holder was never initialised, also yields "Unknown".
 */
package com.next.next1688biz

import android.content.pm.PackageInfo

class Platform {
    fun getDeviceName(): String {
        return android.os.Build.MODEL ?: "Unknown"
    }

    fun getSystemVersion(): String {
        return android.os.Build.VERSION.RELEASE ?: "Unknown"
    }

    fun getAppVersion(): String {
        return try {
            val context = AppContextHolder.getContext()
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName ?: "Unknown"
        } catch (e: Exception) {
            "Unknown"
        }
    }
}
