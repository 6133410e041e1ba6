/*
 * Reads remote settings from OrangeConfig for the detail page, and checks device memory before a
 * 3D model is shown.
 */
package com.alibaba.wireless.detail_ng.config

import android.app.ActivityManager
import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.orange.OrangeConfig

import java.util.Arrays

object Config {

    // 动态参数解析配置
    val urlParamParsingConfig: JSONObject
        get() {
            // Parsed anew on every read, so each access sees the config's current value. A missing
            // key falls back to "{}", which parses to an empty object, not null, so the defaults
            // below are not used in that case.
            var obj = JSON.parseObject(
                OrangeConfig.getInstance()
                    .getCustomConfig("camofferdetail:ODUrlParamParsingConfig", "{}")
            )
            if (obj == null) {
                obj = JSONObject()
                obj["urlMaxLength"] = 1024
                obj["paramKeys"] = Arrays.asList(
                    "cbu_ad_adgroup_id",
                    "cbu_ad_session_id"
                )
            }
            return obj
        }

    // 低内存时不展示 3D 模型
    fun canShow3DModel(context: Context): Boolean {
        // Returns true only when the system does not report low memory. Any failure, such as the
        // service cast failing, is printed and yields false.
        try {
            val am: ActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            return !mi.lowMemory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
