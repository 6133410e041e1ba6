/*
 * Sends page exposures, clicks and custom events to DataTrack, converting each parameter map with
 * convert2StringString and passing an empty string as the first argument. LogKit uses customEvent
 * for its UT channel.
 */
package com.alibaba.wireless.cbukmmcommon.log

import com.alibaba.wireless.cbukmmcommon.convert2StringString
import com.alibaba.wireless.ut.DataTrack

object UTLog {
    /**
     * 页面曝光
     * @param viewName 页面名称
     * @param params 页面参数
     */
    fun expose(viewName: String, spm: String? = "", params: Map<Any, *>? = null){
        if (spm.isNullOrBlank()) {
            DataTrack.getInstance().viewExpose("",viewName,0,convert2StringString(params))
        }else{
            // A null conversion result starts from an empty map. The non-blank spm is then stored
            // as spm-cnt, overriding any such key already in params.
            val paramMap = convert2StringString(params)?.toMutableMap() ?: mutableMapOf()
            paramMap["spm-cnt"] = spm
            DataTrack.getInstance().viewExpose("",viewName,0,paramMap)
        }
    }

    /**
     * 按钮点击
     * @param viewName 页面名称
     * @param params 点击按钮参数
     */
    fun click(viewName: String,params: Map<Any, *>? = null){
        DataTrack.getInstance().viewClick("",viewName, convert2StringString(params))
    }

    /**
     * 自定义事件
     * @param eventName 事件名称
     * @param params 事件参数
     */
    fun customEvent(eventName: String,params: Map<Any, *>? = null){
        DataTrack.getInstance().customEvent("",eventName, convert2StringString(params))
    }
}
