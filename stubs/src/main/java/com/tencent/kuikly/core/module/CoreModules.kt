// Stand-in for the Kuikly core's built-in modules the pages use: notifications (posted by the host as an app broadcast), date formatting and URL encoding.
package com.tencent.kuikly.core.module

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotifyModule : Module() {
    override fun moduleName() = MODULE_NAME

    /** Posts [eventName] with [data] to the host's listeners (the native notify module broadcasts it). */
    fun postNotify(eventName: String, data: JSONObject) {
        toNative(false, "postNotify", JSONObject().put("eventName", eventName).put("data", data).toString(), null, false)
    }

    companion object {
        const val MODULE_NAME = "KRNotifyModule"
    }
}

class CalendarModule : Module() {
    override fun moduleName() = MODULE_NAME

    /** Formats a time in milliseconds with a date pattern such as "HH:mm". */
    fun formatTime(timeMillis: Long, format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(timeMillis))

    companion object {
        const val MODULE_NAME = "KRCalendarModule"
    }
}

class CodecModule : Module() {
    override fun moduleName() = MODULE_NAME

    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    companion object {
        const val MODULE_NAME = "KRCodecModule"
    }
}
