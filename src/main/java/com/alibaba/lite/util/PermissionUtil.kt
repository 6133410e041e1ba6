/*
 * Gives callers a builder that runs a task once the listed permissions are held, and that hands
 * off to PermissionActivity when any are missing. The callbacks map is shared with
 * PermissionActivity: registerCallback stores lambdas under string keys, and getCallback hands
 * each one out once. Builder calls are chained, with execute last.
 */
package com.alibaba.lite.util

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.alibaba.wireless.util.AppUtil
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object PermissionUtil {

    // 存储权限请求回调的映射
    private val callbacks: MutableMap<String, () -> Unit> = ConcurrentHashMap()

    @JvmStatic
    fun buildPermissionTask(application: Application, permissions: Array<String>): PermissionTaskBuilder {
        return PermissionTaskBuilder(application, permissions)
    }

    @JvmStatic
    fun checkPermission(application: Application, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
    }

    // 注册回调
    internal fun registerCallback(key: String, callback: () -> Unit) {
        callbacks[key] = callback
    }

    // 获取回调
    internal fun getCallback(key: String): (() -> Unit)? {
        // Read and then removed, so a second lookup with the same key returns null.
        val callback = callbacks[key]
        callbacks.remove(key)
        return callback
    }

    class PermissionTaskBuilder(
        private val application: Application,
        private val permissions: Array<String>,
    ) {
        private var onGranted: (() -> Unit)? = null
        private var onDenied: (() -> Unit)? = null

        fun setTaskOnPermissionGranted(task: () -> Unit): PermissionTaskBuilder {
            this.onGranted = task
            return this
        }

        fun setTaskOnPermissionDenied(task: () -> Unit): PermissionTaskBuilder {
            this.onDenied = task
            return this
        }

        fun execute() {
            // 检查是否所有权限都已授予
            val permissionsToRequest = permissions.filter {
                ContextCompat.checkSelfPermission(application, it) != PackageManager.PERMISSION_GRANTED
            }

            // This path runs onGranted on the calling thread with no Activity started, and
            // onDenied is never invoked here.
            if (permissionsToRequest.isEmpty()) {
                // 如果所有权限都已授予，直接调用授予回调
                onGranted?.invoke()
                return
            }

            // The full permissions array is passed; PermissionActivity filters out the granted
            // ones again before requesting.
            PermissionActivity.requestPermissions(AppUtil.getApplication(), permissions, onGranted, onDenied)
        }
    }
}
