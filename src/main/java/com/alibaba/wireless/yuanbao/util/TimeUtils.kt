/*
 * Decides whether two epoch-millisecond timestamps fall on the same calendar date.
 */
package com.alibaba.wireless.yuanbao.util

import java.util.Calendar

object TimeUtils {
    /**
     * Compares year, month and day in the default time zone used by Calendar.getInstance. For
     * example, 23:59 and 00:01 on consecutive local days return false.
     */
    fun areTimestampsInSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = timestamp1

        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timestamp2

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
    }
}
