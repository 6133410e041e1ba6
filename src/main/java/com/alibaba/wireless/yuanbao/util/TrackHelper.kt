/*
 * Sends analytics events through the DataTrack singleton: a one-time exposure of a chat component,
 * a display-type switch, exposure and click of the entry, and performance timings. Each method
 * builds a map of string arguments and passes it to viewExpose, viewClick or customEvent, with an
 * empty first argument. The only state changed is the hasExposed flag on the DXChatData passed to
 * expose, so that exposure fires at most once for each data object. The methods are independent of
 * one another and need no call order.
 */
package com.alibaba.wireless.yuanbao.util

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.util.PageUtil
import com.alibaba.wireless.yuanbao.data.DXChatData

object TrackHelper {

    fun expose(data: DXChatData) {
        if (!data.hasExposed) {
            // originType wins over componentType when it is present, and the chosen value is both
            // the event name and the third segment of the default spm.
            val componentType =
                if (data.template.originType != null) data.template.originType else data.template.componentType
            // For example, a componentType of "card" gives "a2639b.home.card.0".
            var spmCnt = "a2639b.home.$componentType.0"
            val trackInfo: JSONObject? = data.data.getJSONObject("trackInfo")
            val args = HashMap<String, String>()
            if (trackInfo != null) {
                // expoData is copied only when it is non-empty, so an empty value leaves the key
                // out of the map.
                if (!TextUtils.isEmpty(trackInfo.getString("expoData"))) {
                    args["expoData"] = trackInfo.getString("expoData")
                }
                // When trackInfo has an spmd, it replaces the default spm.
                spmCnt = trackInfo.getString("spmd") ?: spmCnt
            }
            args["spm-cnt"] = spmCnt
            DataTrack.getInstance().viewExpose("", componentType, 0, args)
            // The flag is set after sending, so later calls for the same object return without
            // tracking; if viewExpose throws, the flag stays false.
            data.hasExposed = true
        }
    }

    fun trackChangeDisplayType(oldType: String?, newType: String) {
        // A null oldType or an unchanged type sends nothing.
        if (oldType != null && oldType != newType) {
            val args = HashMap<String, String>()
            args["oldType"] = oldType
            args["newType"] = newType
            args["arg1_none_prefix"] = "1"
            DataTrack.getInstance().viewClick("", "changeDisplayType", args)
        }
    }

    fun yuanbaoExpoTrackinfo(displayType: String?, scene: String?, trackInfoDo: TrackInfoDo?) {
        val map: MutableMap<String, String> = HashMap()
        // The string template turns a null displayType into the text "null" instead of leaving the
        // key out.
        map["displayType"] = "$displayType"
        if (trackInfoDo != null) {
            // A round trip through JSON text turns the object's fields into a map, and each
            // top-level field except uiTrackInfo is copied as a string.
            val jsonObject = JSON.parseObject(JSON.toJSONString(trackInfoDo))
            if (jsonObject != null) {
                for (key in jsonObject.keys) {
                    if (key != "uiTrackInfo") {
                        val value = jsonObject.getString(key)
                        map[key] = value
                    }
                }
            }
            // spmd ends up in the map twice: once under its own key from the loop, and once as
            // spm-cnt.
            if (jsonObject!!.containsKey("spmd")) {
                map["spm-cnt"] = jsonObject.getString("spmd")
            }
        }
        // scene, currentPage and arg1_none_prefix are written after the trackInfo fields, so they
        // overwrite any field with the same key.
        if (scene != null) {
            map["scene"] = scene
        }
        map["currentPage"] = PageUtil.getPageName()
        map["arg1_none_prefix"] = "1"
        DataTrack.getInstance().viewExpose("", "ai_yuanbao_entry_expose", 0, map)
    }

    fun yuanbaoClickTrackinfo(
        displayType: String?,
        scene: String?,
        eventName: String?,
        trackInfoDo: TrackInfoDo?
    ) {
        val map: MutableMap<String, String> = HashMap()
        map["displayType"] = "$displayType"
        if (trackInfoDo != null) {
            val spmd = trackInfoDo.spmd
            // spm-cnt is set before the click args are merged, so a click arg named spm-cnt
            // replaces it.
            map["spm-cnt"] = spmd
            val args = trackInfoDo.getClickArgs(eventName)
            if (args != null) {
                map.putAll(args)
            }
        }
        if (scene != null) {
            map["scene"] = scene
        }
        map["currentPage"] = PageUtil.getPageName()
        map["arg1_none_prefix"] = "1"

        DataTrack.getInstance().viewClick("", "ai_yuanbao_entry_click", map)
    }

    fun sopPerformanceTrack(sopName: String, firstReceiveDuration: Long, requestFinishDuration: Long) {
        val args: MutableMap<String, String> = HashMap()
        args["sopName"] = sopName
        // The durations are sent as decimal strings, in whatever unit the caller measured them.
        args["YuanBaoFirstReceiveDuration"] = "" + firstReceiveDuration
        args["YuanBaoRequestFinishDuration"] = "" + requestFinishDuration

        DataTrack.getInstance().customEvent("", "ai_yuanbao_performance_report", args)
    }
}
