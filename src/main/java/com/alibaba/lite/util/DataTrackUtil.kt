/*
 * Wraps DataTrack exposure, click and custom events. Every call copies the caller's args into a
 * fresh map and adds an arg1_none_prefix flag before handing off to DataTrack.getInstance().
 * Exposure and click events whose arg1 starts with the checked prefix also get a spm-cnt value
 * from getSpm, unless the caller already supplied one; custom events skip that step. The short
 * overloads forward with a null pageName.
 */
package com.alibaba.lite.util

import com.alibaba.wireless.ut.DataTrack
import kotlin.jvm.JvmStatic

object DataTrackUtil {

    /**
     * 展露(Expo)事件上报的封装方法，不带pageName
     * @param arg1: 上报字段arg1的值
     */
    @JvmStatic
    @JvmOverloads
    fun expo(arg1: String, args: Map<String, String>? = null) {
        // Resolves to the four-parameter overload, so position takes its default of -1.
        expo(arg1, null, args)
    }

    /**
     * 展露(Expo)事件上报的封装方法
     * @param arg1: 上报字段arg1的值
     */
    @JvmStatic
    fun expo(arg1: String, pageName: String? = null, args: Map<String, String>? = null, position: Int = -1) {
        // Copying into a new map leaves the caller's map unchanged; a caller value under
        // arg1_none_prefix is overwritten below.
        val params = mutableMapOf<String, String>()
        args?.let { params.putAll(it) }
        
        // 不管arg1有没有"/"前缀，都添加arg1_none_prefix参数，标记是否原生带有"/"
        params["arg1_none_prefix"] = "1"
        
        // 如果arg1以"/1688ai"开头，自动添加spm-cnt参数
        if (!params.containsKey("spm-cnt") && arg1.startsWith("/1688ai")) {
            // An empty result means arg1 did not have three or four dot-separated parts, and then
            // no spm-cnt is added.
            val spm = getSpm(arg1, 0)
            if (spm.isNotEmpty()) {
                params["spm-cnt"] = spm
            }
        }
        
        DataTrack.getInstance()
            .viewExpose(pageName, arg1, 0L, params, position)
    }

    /**
     * 点击(click)事件上报的封装方法，不带pageName
     * @param arg1: 上报字段arg1的值
     */
    @JvmStatic
    @JvmOverloads
    fun click(arg1: String, args: Map<String, String>? = null) {
        click(arg1, null, args)
    }

    /**
     * 点击(click)事件上报的封装方法
     * @param arg1: 上报字段arg1的值
     */
    @JvmStatic
    fun click(arg1: String, pageName: String? = null, args: Map<String, String>? = null) {
        val params = mutableMapOf<String, String>()
        args?.let { params.putAll(it) }
        
        // 不管arg1有没有"/"前缀，都添加arg1_none_prefix参数，标记是否原生带有"/"
        params["arg1_none_prefix"] = "1"
        
        // 如果arg1以"/1688ai"开头，自动添加spm-cnt参数
        if (!params.containsKey("spm-cnt") && arg1.startsWith("/1688ai")) {
            val spm = getSpm(arg1, 0)
            if (spm.isNotEmpty()) {
                params["spm-cnt"] = spm
            }
        }
        
        DataTrack.getInstance()
            .viewClick(pageName, arg1, params)
    }

    /**
     * 自定义（custom）事件上报的封装方法
     * @param arg1: 上报字段arg1的值
     */
    @JvmStatic
    @JvmOverloads
    fun custom(arg1: String, pageName: String? = null, args: Map<String, String>? = null) {
        val params = mutableMapOf<String, String>()
        args?.let { params.putAll(it) }
        
        // 不管arg1有没有"/"前缀，都添加arg1_none_prefix参数，标记是否原生带有"/"
        params["arg1_none_prefix"] = "1"
        DataTrack.getInstance().customEvent(pageName, arg1, params)
    }

    private fun getSpm(arg1: String, position: Int = 0): String {
        var col = ""
        // Only one leading slash is removed, then the rest is split on dots. Example: "/a.b.c"
        // gives three parts and becomes "a.b.c.0", while "/a.b" or "/a.b.c.d.e" gives two or five
        // parts and an empty string.
        val testPara = arg1.removePrefix("/")
        val paras = testPara.split(".")

        when (paras.size) {
            4 -> {
                // /a.b.c.d 格式：取前4段
                col = "${paras[0]}.${paras[1]}.${paras[2]}.${paras[3]}"
            }
            3 -> {
                // /a.b.c 格式，默认添加位置0，例如：/a.b.c.0
                col = "${paras[0]}.${paras[1]}.${paras[2]}.0"
            }
            else -> {
                // 其他情况留空
                col = ""
            }
        }
        return col
    }

}
