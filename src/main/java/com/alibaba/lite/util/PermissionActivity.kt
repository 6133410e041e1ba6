/*
 * Runs a runtime-permission request inside a dedicated Activity, so the request can be started
 * from any Context, such as the Application. Callers go through requestPermissions. It stores the
 * granted and denied lambdas in PermissionUtil under random UUID keys and passes only those keys
 * in the Intent, since lambdas cannot travel as extras. onCreate takes the callbacks back out and
 * asks only for permissions not yet held. onRequestPermissionsResult then runs at most one
 * callback before finishing.
 */
package com.alibaba.lite.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.UUID

class PermissionActivity : Activity() {
    /**
     * Filled in onCreate from PermissionUtil and cleared in onDestroy; either may stay null when
     * the caller passed none.
     */
    private var onGranted: (() -> Unit)? = null
    private var onDenied: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissions = intent.getStringArrayExtra(PERMISSIONS_KEY)
        if (permissions.isNullOrEmpty()) {
            finish()
            return
        }

        // 获取callback ID (如果有)
        val grantedCallbackId = intent.getStringExtra(GRANTED_CALLBACK_KEY)
        val deniedCallbackId = intent.getStringExtra(DENIED_CALLBACK_KEY)

        // 从缓存中获取callback (如果有)
        if (grantedCallbackId != null) {
            // getCallback also removes the entry, so each registered callback is handed out only
            // once.
            onGranted = PermissionUtil.getCallback(grantedCallbackId)
        }

        if (deniedCallbackId != null) {
            onDenied = PermissionUtil.getCallback(deniedCallbackId)
        }

        // 检查哪些权限还未被授予
        val permissionsToRequest = permissions.filter {
            // Permissions already held are dropped, so the system dialog covers only the missing
            // ones.
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        // 如果所有权限都已经授予，直接执行成功回调
        if (permissionsToRequest.isEmpty()) {
            onGranted?.invoke()
            finish()
            return
        }

        // 请求未被授予的权限
        ActivityCompat.requestPermissions(this, permissionsToRequest, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE) {
            val deniedPermissions = mutableListOf<String>()

            // grantResults is read at the same index as permissions, so a permission counts as
            // denied when its result is anything other than PERMISSION_GRANTED.
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i])
                }
            }

            // 请求被中断时结果为空，按拒绝处理
            if (deniedPermissions.isEmpty() && grantResults.isNotEmpty()) {
                // 所有权限都已授予
                onGranted?.invoke()
            } else {
                // 有权限被拒绝
                onDenied?.invoke()
            }

            // The Activity exists only for this request, so it closes once a callback has run.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除回调引用防止内存泄漏
        onGranted = null
        onDenied = null
    }

    companion object {
        private const val REQUEST_CODE = 10001
        private const val PERMISSIONS_KEY = "permissions"
        private const val GRANTED_CALLBACK_KEY = "granted_callback"
        private const val DENIED_CALLBACK_KEY = "denied_callback"

        /**
         * 启动Activity请求权限
         *
         * @param context 上下文
         * @param permissions 要请求的权限数组
         * @param onGranted 权限授予后的回调
         * @param onDenied 权限被拒绝后的回调
         */
        fun requestPermissions(
            context: Context,
            permissions: Array<String>,
            onGranted: (() -> Unit)?,
            onDenied: (() -> Unit)?,
        ) {
            val intent = Intent(context, PermissionActivity::class.java).apply {
                putExtra(PERMISSIONS_KEY, permissions)
                // Required because context may not be an Activity, and Android refuses to start an
                // Activity from such a context without a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 生成唯一ID并缓存回调
            onGranted?.let {
                val callbackId = UUID.randomUUID().toString()
                PermissionUtil.registerCallback(callbackId, it)
                intent.putExtra(GRANTED_CALLBACK_KEY, callbackId)
            }

            onDenied?.let {
                val callbackId = UUID.randomUUID().toString()
                PermissionUtil.registerCallback(callbackId, it)
                intent.putExtra(DENIED_CALLBACK_KEY, callbackId)
            }

            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // 如果启动Activity失败，执行失败回调
                onDenied?.invoke()
            }
        }
    }
}
