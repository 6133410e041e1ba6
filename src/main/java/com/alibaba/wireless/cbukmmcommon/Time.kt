/*
 * Gives the current time as epoch milliseconds or as text in a chosen pattern.
 */
package com.alibaba.wireless.cbukmmcommon

import java.text.SimpleDateFormat
import java.util.Date

object Time {
    fun timeStamp(): Double {
        return System.currentTimeMillis().toDouble()
    }
    
    fun timeString(format: String = "yyyy-MM-dd HH:mm:ss"): String {
        // Formats with the device's default locale and time zone.
        val sdf = SimpleDateFormat(format)
        return sdf.format(Date())
    }
}
