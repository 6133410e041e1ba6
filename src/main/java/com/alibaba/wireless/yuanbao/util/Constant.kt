/*
 * Holds shared flags, card keys and other constants for the assistant screens. appVersion is
 * computed once from the app's version name when the object is first initialised, so it does not
 * change afterwards.
 */
package com.alibaba.wireless.yuanbao.util

import android.util.Log
import com.alibaba.wireless.util.AppUtil

object Constant {
    var deathSearchInput = false

    /**
     * 版本号（如 1.7.0）去掉最后一段后，各段补零拼接为数字
     */
    var appVersion = getAppVersionNumber()

    /**
     * Drops the last dot-separated segment and left-pads each one-digit segment with "0". For
     * example, "1.7.0" gives "01" + "07" = "0107", which parses to 107, and "10.2.3" gives 1002.
     * Segments of two or more digits are appended unchanged.
     */
    private fun getAppVersionNumber() : Int {
        val appVersion = AppUtil.getVersionName()
        val list = appVersion.split(".")

        return try {
            val builder = StringBuilder()
            // With a single segment the range 0..-1 is empty, so parseInt("") throws and the
            // fallback is returned. Non-numeric segments reach the fallback the same way.
            for (i in 0..list.size-2) {
                if (list[i].length == 1) {
                    builder.append("0").append(list[i])
                } else {
                    builder.append(list[i])
                }
            }
            Integer.parseInt(builder.toString())
        } catch (e : Exception) {
            Log.d("appVersion", "appVersion parse error" + e.message)
            // 防止解析异常， 给一个默认值
            100000
        }
    }


    const val SPACE_LINE_CARD = "spaceLineCard"
    const val CHAT_STATE_HALF = "half"
    const val TITLE_CARD = "titleCard"
    const val INPUT_CARD = "inputCard"
    const val WELCOME_CARD = "welcomeCard"
    const val BOTTOM_LABEL_CARD = "instructionListCard"
    const val DEPTH_BOTTOM_LABEL_CARD = "inputTagListCard"
    const val BOTTOM_TOOL_CARD = "bottomToolCard"
    const val CLEAR_HISTORY_CARD = "clearHistoryCard"
    const val INPUT_LOADING_CARD = "inputLoadingCard"
    const val INPUT = 0
    const val OUTPUT = 1
    const val SPMB = "a2639b.home"
    const val Bot_Type_Window = "window"
    const val Bot_Type_CHAT = "chat"
    const val Bot_Type_FULL = "full"
    const val BOT_PANEL_CARD = "botPanel"
    const val RPC_TYPE_V1 = "v1"
    const val AI_MASK_URL =
        "https://gw.alicdn.com/imgextra/i2/O1CN01uSWI4b1Z1sd6nWfql_!!6000000003135-49-tps-750-732.webp"

}
