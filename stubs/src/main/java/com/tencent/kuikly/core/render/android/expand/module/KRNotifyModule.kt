// Stand-in for the Kuikly render SDK's notify module: a page's postNotify goes out as an app broadcast (to holders of the app's KUIKLY_NOTIFY permission), which hosts read with these helpers.
package com.tencent.kuikly.core.render.android.expand.module

import android.content.Intent
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import org.json.JSONObject

const val KUIKLY_NOTIFY_ACTION = "com.tencent.kuikly.broadcast.hr.notify"
private const val EXTRA_EVENT_NAME = "eventName"
private const val EXTRA_DATA = "data"

fun getKuiklyEventName(intent: Intent): String = intent.getStringExtra(EXTRA_EVENT_NAME) ?: ""

fun getKuiklyEventParams(intent: Intent): JSONObject =
    intent.getStringExtra(EXTRA_DATA)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

class KRNotifyModule : KuiklyRenderBaseModule() {
    override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
        if (method != "postNotify" || params == null) return null
        val context = context ?: return null
        val json = JSONObject(params)
        val intent = Intent(KUIKLY_NOTIFY_ACTION).setPackage(context.packageName)
            .putExtra(EXTRA_EVENT_NAME, json.optString(EXTRA_EVENT_NAME))
            .putExtra(EXTRA_DATA, json.optJSONObject(EXTRA_DATA)?.toString() ?: "{}")
        context.sendBroadcast(intent, "${context.packageName}.permission.KUIKLY_NOTIFY")
        return Unit
    }
}
