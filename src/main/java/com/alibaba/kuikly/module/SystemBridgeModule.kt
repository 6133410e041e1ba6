/*
 * Handles system calls from Kuikly pages. callPhone opens the dialer prefilled with the
 * phoneNumber from the JSON params. checkAppUpdate asks UpdateUtil for an update and shows a toast
 * when it reports none.
 */
package com.alibaba.kuikly.module

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.lite.util.UpdateUtil
import com.alibaba.wireless.util.ToastUtil
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import org.json.JSONObject

class SystemBridgeModule : KuiklyRenderBaseModule() {
    companion object {
        const val CALL_PHONE = "callPhone"
        const val CHECK_APP_UPDATE = "checkAppUpdate"
        const val MODULE_NAME = "SystemBridgeModule"
    }

    override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
        when (method) {
            CALL_PHONE -> {
                val phoneNumber = params?.let { JSONObject(it).optString("phoneNumber") }
                // ACTION_DIAL only fills in the dialer and needs no call permission, and with no
                // context nothing is started.
                context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
            }

            CHECK_APP_UPDATE -> {
                // A false result is taken to mean the app is already up to date.
                if (!UpdateUtil.checkUpdate(activity)) {
                    ToastUtil.showToast("当前为最新版本")
                }
            }

            else -> {
                return callback?.invoke(mapOf("code" to -1, "message" to "方法不存在"))
            }
        }
        return Unit
    }
}
