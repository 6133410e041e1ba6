/*
 * Logs and forwards tracking calls from Kuikly pages to the UT tracking utilities. `call` first
 * turns `params` into a JSON object and pulls out `arg1`, `pageName` and a string map of `args`,
 * then dispatches on the method name. `pageAppear` and `pageDisappear` go to the shared
 * `DataTrack` instance with the host activity. `expo` and `click` go to `DataTrackUtil`.
 */
package com.alibaba.kuikly.module

import android.util.Log
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.ut.DataTrack
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import org.json.JSONObject

/**
 * Kuikly ↔ UT 埋点桥接模块
 *
 * 方法：
 * - pageAppear(pageName)
 * - pageDisappear()
 * - expo({ arg1, pageName, args })
 * - click({ arg1, pageName, args })
 */
class UTBridgeModule : KuiklyRenderBaseModule() {

    companion object {
        const val MODULE_NAME = "UTBridgeModule"

        const val PAGE_APPEAR = "pageAppear"
        const val PAGE_DISAPPEAR = "pageDisappear"
        const val EXPO = "expo"
        const val CLICK = "click"

        private const val TAG = "UTBridgeModule"
    }

    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {

        // Params are parsed from their string form; text that is not a JSON object leaves
        // jsonParams null, so every field below falls back to its default.
        val jsonParams = params?.let {
            runCatching { JSONObject(it.toString()) }.getOrNull()
        }

        val arg1 = jsonParams?.optString("arg1") ?: ""
        // An empty or missing pageName becomes null, so pageAppear gets "" while expo and click
        // get null.
        val pageName = jsonParams?.optString("pageName")?.takeIf { it.isNotEmpty() }
        // Each key of the nested args object is copied as a string; a missing or non-object args
        // value stays null.
        val args = jsonParams?.optJSONObject("args")?.let { jsonObj ->
            mutableMapOf<String, String>().apply {
                jsonObj.keys().forEach { key ->
                    put(key, jsonObj.optString(key))
                }
            }
        }

        when (method) {
            PAGE_APPEAR -> {
                Log.i(TAG, "pageAppear: pageName=$pageName")
                DataTrack.getInstance().pageEnter(activity, pageName ?: "")
                return Unit
            }

            PAGE_DISAPPEAR -> {
                Log.i(TAG, "pageDisappear")
                DataTrack.getInstance().pageLeave(activity)
                return Unit
            }

            EXPO -> {
                Log.i(TAG, "expo: arg1=$arg1, pageName=$pageName, args=$args")
                DataTrackUtil.expo(arg1, pageName, args)
                return Unit
            }

            CLICK -> {
                Log.i(TAG, "click: arg1=$arg1, pageName=$pageName, args=$args")
                DataTrackUtil.click(arg1, pageName, args)
                return Unit
            }

            else -> {
                Log.w(TAG, "未知方法: $method")
            }
        }

        // Only unknown methods get here. The callback gets code -1, and its return value is
        // returned (null when there is no callback). Known methods return Unit and never call
        // back.
        return callback?.invoke(
            mapOf(
                "code" to -1,
                "message" to "方法不存在"
            )
        )
    }
}
