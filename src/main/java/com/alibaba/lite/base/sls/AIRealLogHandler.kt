/*
 * Gives web pages a WindVane action, "log", for sending SLS events. execute routes that action to
 * log, which checks a remote switch and parses the params JSON. It then takes out bizCode and
 * forwards every other field to SLSLog as a string.
 */
package com.alibaba.lite.base.sls

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.util.OrangeUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.windvane.AliWvApiPlugin

class AIRealLogHandler : AliWvApiPlugin() {
    override fun execute(action: String?, params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        try {
            // Only "log" is handled. Any other action returns false, and a thrown error also sends
            // error() to the page before returning false.
            when (action) {
                "log" -> {
                    return log(params, wvCallBackContext)
                }
            }
        } catch (t: Throwable) {
            wvCallBackContext.error()
            return false
        }
        return false
    }

    private fun log(params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // When the switch reads exactly "false", the call returns true, logs nothing and invokes
        // no callback.
        if ("false" == OrangeUtil.enableSLSBridge) {
            return true
        }
        if (TextUtils.isEmpty(params)) {
            wvCallBackContext.error("param is empty")
            return true
        }
        val jsonObj = LiteJSONHelper.jsonObjFromStr(params)
        val jsonObject = if (jsonObj is JSONObject) jsonObj else null
        if (jsonObject == null) {
            wvCallBackContext.error("parse obj error")
            return true
        }
        val maps: Map<String, Any?> = jsonObject.toMap()
        if (!maps.containsKey("bizCode")) {
            wvCallBackContext.error("no bizCode error")
            return true
        }
        /* bizCode 统计点 */
        val bizCode = maps["bizCode"] as? String
        if (bizCode == null) {
            wvCallBackContext.error("bizCode null error")
            return true
        }

        /* 其他参数 */
        val args: MutableMap<String, String> = HashMap()
        // Values go through toString, so {"bizCode":"a","n":3,"x":null} gives args n="3" and
        // x="null".
        maps.keys
                .filter { it != "bizCode" }
                .forEach { args[it] = maps[it].toString() }
        SLSLog.log(bizCode, args)
        return true
    }
}
