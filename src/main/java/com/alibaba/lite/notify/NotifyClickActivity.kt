/*
 * Handles a tap on a push notification. It parses the JSON "body" extra for a url, plus the
 * message ids and type under exts.bizData, and records a click event with them. It then opens the
 * home screen intent, carrying the url and ids as extras when a url was found, and finishes
 * itself.
 */
package com.alibaba.lite.notify

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.lite.msg.util.NotifyUtils
import com.alibaba.lite.util.DataTrackUtil
import com.taobao.agoo.BaseNotifyClickActivity
import java.util.LinkedHashMap

/**
 * 推送点击跳转的页面
 */
class NotifyClickActivity: BaseNotifyClickActivity() {
    companion object {
        private const val TAG = "NotifyClickActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onMessage(intent: Intent) {

        // These start as empty strings so that a missing or unparsable body leaves them empty; the
        // fastjson getters below can still set them to null when a key is absent.
        var targetUrl: String? = ""
        var messageId: String? = ""
        var messageIdNeedReportRead: String? = ""
        var type: String? = ""
        try {
            val messageJson = intent.getStringExtra("body")
            val messageObj =
                if (messageJson != null && messageJson.isNotEmpty()) JSON.parseObject(messageJson) else null
            if (messageObj != null) {
                targetUrl = messageObj.getString("url")
                val bizData =
                    messageObj.getJSONObject("exts")?.getJSONObject("bizData")
                if (bizData != null) {
                    messageId = bizData.getString("messageId")
                    messageIdNeedReportRead = bizData.getString("messageIdNeedReportRead")
                    type = bizData.getString("type")
                }
            }
            val expoMap: MutableMap<String, String?> = LinkedHashMap()
            expoMap["messageId"] = messageId ?: ""
            expoMap["url"] = targetUrl
            expoMap["object_type"] = type ?: ""

            DataTrackUtil.click("/1688ai.osmessage.msg.msg", expoMap as Map<String, String>)
        } catch (e: Exception) {
            // 解析或埋点失败时仍然跳转首页
        }
        // 跳转到首页
        val messageCenterIntent = NotifyUtils.getHomeIntent(this)
        // Ids are forwarded only together with a url: a body with a messageId but no url opens the
        // plain home screen with no extras.
        if (!TextUtils.isEmpty(targetUrl)) {
            messageCenterIntent.putExtra("target_url", targetUrl)
            if (!TextUtils.isEmpty(messageId)) {
                messageCenterIntent.putExtra("messageId", messageId)
            }
            if (!TextUtils.isEmpty(messageIdNeedReportRead)) {
                messageCenterIntent.putExtra("messageIdNeedReportRead", messageIdNeedReportRead)
            }
        }
        startActivity(messageCenterIntent)
        // Finishing keeps this activity from staying in the back stack behind the home screen.
        this.finish()

    }

}
