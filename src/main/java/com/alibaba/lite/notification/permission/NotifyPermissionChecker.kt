/*
 * Checks whether the app may post notifications and, when asked, tries to obtain that permission
 * or send the user to a system settings page. On API 33 and above the request goes through a
 * runtime permission task. A denial there shows a toast and falls back to the settings flow. The
 * settings flow opens the app's notification settings page and, if starting that activity throws,
 * opens the app details page instead.
 */
package com.alibaba.lite.notification.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.alibaba.lite.util.PermissionUtil
import com.alibaba.wireless.event.util.NotificationsUtils
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil
import kotlin.jvm.JvmStatic

object NotifyPermissionChecker {

    /**
     * 检查是否有通知权限
     *
     * @param context 上下文
     * @return 是否已授权通知权限
     */
    @JvmStatic
    fun checkNotifyPermission(context: Context): Boolean {
        return NotificationsUtils.isNotificationEnabled(context)
    }

    /**
     * 请求通知权限
     *
     * 1. 尝试获取通知权限
     * 2. 如果获取失败，跳转到应用通知设置页面
     *
     * @param context 上下文
     */
    @JvmStatic
    fun requestNotifyPermission(context: Context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier versions have
        // nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 及以上需要动态申请通知权限
            val application = AppUtil.getApplication()
            // The permission task is built on the application context, while the settings fallback
            // still uses the caller's context.
            PermissionUtil.buildPermissionTask(application, arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                .setTaskOnPermissionGranted {
                    Log.d("NotifyPermissionChecker", "通知权限已获取")
                }
                .setTaskOnPermissionDenied {
                    Log.d("NotifyPermissionChecker", "通知权限被拒绝")
                    ToastUtil.showToast("请在设置中允许通知权限")
                    gotoNotificationSetting(context)
                }
                .execute()
        } else {
            // 低版本直接跳转到系统设置页面
            gotoNotificationSetting(context)
        }
    }

    /**
     * 跳转到通知设置页面
     *
     * @param context 上下文
     */
    @JvmStatic
    fun gotoNotificationSetting(context: Context) {
        val intent = Intent()
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                else -> {
                    // Before API 26 the Settings constant for this action is unavailable, so the
                    // action string and the "app_package" and "app_uid" extras are passed
                    // literally.
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // startActivity throws when no activity handles the intent, so a failure here ends on
            // the app details page.
            gotoApplicationDetailSetting(context)
        }
    }

    /**
     * 跳转到应用详情设置页面
     *
     * @param context 上下文
     */
    private fun gotoApplicationDetailSetting(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.putExtra("package", context.packageName)
        // The package: URI selects which app's details page opens.
        val uri = Uri.parse("package:${context.packageName}")
        intent.data = uri
        context.startActivity(intent)
    }
}
