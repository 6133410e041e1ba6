package com.alibaba.lite.windvane.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

/**
 * Hands links the app does not open itself to other apps: opening a URI in whatever app
 * handles it, checking whether an app is installed, launching it by package, and sending the
 * user to an app market.
 */
object OutFlowUtils {

    private const val TAG = "OutFlowUtils"

    /** Package the Harmony (Huawei) market opens for [toHarmonyMarket]. */
    private const val PKG_NAME_1688 = "com.alibaba.wireless"
    private const val PKG_HARMONY_MARKET = "com.huawei.appmarket"

    /** Opens [uri] in the app that handles it; false when no app takes it. */
    @JvmStatic
    fun openApp(context: Context, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return start(context, intent)
    }

    /** True when [packageName] is installed on this device. */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) {
            return false
        }
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Starts the launcher activity of [packageName]; false when it has none or is not installed. */
    @JvmStatic
    fun launchAppWithPackageName(context: Context, packageName: String): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        return start(context, intent)
    }

    /** Opens the market's page of [packageName]; false when no market app takes it. */
    @JvmStatic
    fun toMarket(context: Context, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        return start(context, intent)
    }

    /** Opens the 1688 app's page in the Harmony (Huawei) market; false when that market is absent. */
    @JvmStatic
    fun toHarmonyMarket(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PKG_NAME_1688"))
        intent.setPackage(PKG_HARMONY_MARKET)
        return start(context, intent)
    }

    private fun start(context: Context, intent: Intent): Boolean {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "no activity for $intent")
            false
        } catch (e: SecurityException) {
            Log.w(TAG, "not allowed to start $intent", e)
            false
        }
    }
}
