/*
 * Converts a fixed set of dp sizes to pixels through ScreenTool.getPx, passing the application
 * from AppUtil and the dp amount as a string. Each property is a lazy delegate, so the conversion
 * runs on first read and the pixel count is then cached for the life of the process; a later
 * change in screen density is not picked up. The application must be obtainable at that first
 * read. Names encode the dp amount, with an underscore standing for the decimal point.
 */
package com.alibaba.lite.search.common

import com.alibaba.wireless.util.AppUtil
import com.taobao.android.dinamic.property.ScreenTool

object DpConstants {
    /**
     * Every property passes -1 as the third getPx argument; only the string amount differs between
     * entries. Kotlin's default lazy mode is synchronized, so concurrent first reads from several
     * threads still compute the value once.
     */
    val dp0_5: Int by lazy{ ScreenTool.getPx(AppUtil.getApplication(), "0.5", -1) }
    val dp1: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "1", -1) }
    val dp2: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "2", -1) }
    val dp2_5: Int by lazy{ ScreenTool.getPx(AppUtil.getApplication(), "2.5", -1) }
    val dp3: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "3", -1) }
    val dp4: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "4", -1) }
    val dp4_5: Int by lazy{ ScreenTool.getPx(AppUtil.getApplication(), "4.5", -1) }
    val dp6: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "6", -1) }
    val dp8: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "8", -1) }
    val dp9: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "9", -1) }
    val dp9_5: Int by lazy{ ScreenTool.getPx(AppUtil.getApplication(), "9.5", -1) }
    val dp10: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "10", -1) }
    val dp11: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "11", -1) }
    val dp12: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "12", -1) }
    val dp13: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "13", -1) }
    val dp14: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "14", -1) }
    val dp15: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "15", -1) }
    val dp16: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "16", -1) }
    /**
     * Fractional amounts such as 17.5 are passed as text and come back as an Int, so any rounding
     * to a whole pixel happens inside getPx.
     */
    val dp17_5: Int by lazy{ ScreenTool.getPx(AppUtil.getApplication(), "17.5", -1) }
    val dp18: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "18", -1) }
    val dp20: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "20", -1) }
    val dp22: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "22", -1) }
    val dp24: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "24", -1) }
    val dp29: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "29", -1) }
    val dp30: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "30", -1) }
    val dp32: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "32", -1) }
    val dp34: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "34", -1) }
    val dp36: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "36", -1) }
    val dp37: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "37", -1) }
    val dp38: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "38", -1) }
    val dp40: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "40", -1) }
    val dp42: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "42", -1) }
    val dp44: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "44", -1) }
    val dp45: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "45", -1) }
    val dp49: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "49", -1) }
    val dp52: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "52", -1) }
    val dp53: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "53", -1) }
    val dp76_5: Int by lazy{ ScreenTool.getPx(AppUtil.getApplication(), "76.5", -1) }
    val dp78: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "78", -1) }
    val dp92: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "92", -1) }
    val dp98: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "98", -1) }
    val dp108: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "108", -1) }
    val dp134: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "134", -1) }
    val dp136: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "136", -1) }
    val dp157: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "157", -1) }
    val dp180: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "180", -1) }
    val dp190: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "190", -1) }
    /**
     * The value comes only from the string argument, so when adding a size the identifier and the
     * string must be kept matching by hand.
     */
    val dp280: Int by lazy { ScreenTool.getPx(AppUtil.getApplication(), "280", -1) }
}
