/*
 * Records what the user does on a detail page visit and reports it once, as a custom DigIPV event,
 * when the page is destroyed. Creation loads the rules from the Orange custom config `dig_ipv` and
 * registers a UT plugin; destruction unregisters that plugin. While the page is resumed, the
 * plugin turns matching UT events into trace text and appends it to a shared buffer. Pause and
 * resume add their own leave and return markers to that buffer and add up the time spent visible.
 * The report is sent only if the context is valid and the config is non-empty.
 */
package com.alibaba.wireless.detail_ng.module.oncreate

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.ut.DataTrack
import com.taobao.orange.OrangeConfig
import com.ut.mini.module.plugin.UTPlugin
import com.ut.mini.module.plugin.UTPluginMgr
import java.util.HashMap
import kotlin.text.Regex

class DigIPVModule(context: DetailContext) : EmptyModule(context) {
    /**
     * Accumulates trace segments, each one prefixed with `;`.
     */
    private val ipvTrace = StringBuilder("")
    /**
     * Matches `${...}` placeholders inside a configured trace template.
     */
    private val regex = Regex("\\$\\{[^}]+\\}")
    private var config: JSONObject? = null
    private var createTime: Long = 0
    private var leaveCurrentPage: Boolean = false
    private var resumeTimeStamp: Long = 0
    private var stayTime: Long = 0
    private var hasOrder: Boolean = false
    /**
     * Counts the traces recorded per event arg1, so the config can limit how often each one
     * appears.
     */
    private val reportTimesMap: MutableMap<String, Int> = HashMap()
    override fun runInCreate() {
        super.runInCreate()
        // enterCount lives in the companion object, so it counts creations across every instance
        // in the process.
        ++enterCount
        createTime = System.currentTimeMillis()
        // The default is `{}`, so when no config is set the object is empty and report is skipped
        // at destroy.
        config = JSON.parseObject(OrangeConfig.getInstance().getCustomConfig("dig_ipv", "{}"))
        UTPluginMgr.getInstance().registerPlugin(mListener, false, null, null)
    }

    override fun runInResume() {
        super.runInResume()
        // The return marker is written only after a pause has set the flag, so the first resume
        // adds nothing.
        if (leaveCurrentPage) {
            leaveCurrentPage = false
            ipvTrace.append(";").append(getTime()).append("回到当前页面")
        }
        resumeTimeStamp = System.currentTimeMillis()
    }

    override fun runInPause() {
        super.runInPause()
        leaveCurrentPage = true
        ipvTrace.append(";").append(getTime()).append("离开当前页面")
        // Adds the milliseconds spent resumed since the last resume; stayTime grows over several
        // pause/resume cycles.
        stayTime += System.currentTimeMillis() - resumeTimeStamp
    }

    override fun runInDestroy() {
        super.runInDestroy()
        UTPluginMgr.getInstance().unregisterPlugin(mListener)
        if (detailContext.isValid) {
            if (config != null && config!!.isNotEmpty()) {
                report()
            }
        }
    }

    private fun report() {
        val params: MutableMap<String, String?> = HashMap()
        params["offerId"] = detailContext.offerId
        val offerTitle =
            detailContext.detailData?.getJSONObject("globalScriptData")?.getJSONObject("tempModel")
                ?.getString("offerTitle")
        params["offerTitle"] = offerTitle
        // Drops the separator in front of the first segment so the trace does not start with `;`.
        if (ipvTrace.startsWith(";")) ipvTrace.deleteCharAt(0)
        params["trace"] = ipvTrace.toString()
        params["addCart"] = "" + detailContext.hasAddCart
        params["hasOrder"] = "" + hasOrder
        if (detailContext.mActivity != null) {
            var prevContext = detailContext.mActivity!!.intent.getStringExtra("prev_context")
            if (!TextUtils.isEmpty(prevContext)) {
                // sceneMap translates the raw prev_context into a scene name; a value with no
                // mapping is reported unchanged.
                val fromScene = config?.getJSONObject("sceneMap")?.getString(prevContext!!)
                if (fromScene != null) {
                    prevContext = fromScene
                }
                params["fromScene"] = prevContext
            }

            val searchKeyword = detailContext.mActivity!!.intent.getStringExtra("se_keyword")
            if (!TextUtils.isEmpty(searchKeyword)) {
                params["se_keyword"] = searchKeyword
            }
            val fromSpm = detailContext.mActivity!!.intent.getStringExtra("spm")
            if (!TextUtils.isEmpty(fromSpm)) {
                params["fromSpm"] = fromSpm
            }
        }
        // 进入时的时间戳
        params["enterTimeStamp"] = createTime.toString() + ""
        // 进入次数
        params["enterCount"] = enterCount.toString() + ""
        // Converted to whole seconds by integer division: 2,500 ms gives 2.
        params["stayTime"] = "" + stayTime / 1000
        DataTrack.getInstance().customEvent("", "DigIPV", params)
    }

    private val mListener: UTPlugin = object : UTPlugin() {
        override fun onEventDispatch(
            aPageName: String?,
            aEventID: Int,
            aArg1: String?,
            aArg2: String?,
            aArg3: String?,
            aPluginLogMap: Map<String?, String?>?
        ): Map<String, String>? {
            try {
                if (detailContext.isResumed) {
                    // The config is keyed first by event id as a string, then by arg1, for example
                    // `"2101"` then `"order"`.
                    val eventConfig = config?.getJSONObject("" + aEventID)?.getJSONObject(aArg1)
                    if (eventConfig != null) {
                        val trace = eventConfig.getString("trace")
                        val reportTimes = eventConfig.getIntValue("reportTimes")
                        // Once an arg1 has been recorded reportTimes times, its later events are
                        // ignored; a reportTimes of 0 or less means there is no cap.
                        if (reportTimes > 0 && reportTimesMap[aArg1] != null && reportTimesMap[aArg1]!! >= reportTimes) {
                            return null
                        }
                        if (!TextUtils.isEmpty(trace)) {
                            // For the template `${time}tap ${btn}` with btn=buy in the log map,
                            // `${time}` becomes the getTime text and `${btn}` becomes `buy`.
                            val need = regex.replace(trace) { matchResult ->
                                return@replace if (matchResult.groupValues[0] == "\${time}") {
                                    getTime()
                                } else {
                                    replaceArgs(matchResult.value, aPluginLogMap)
                                }
                            }
                            ipvTrace.append(";").append(need)
                            // The count rises only when a trace was actually appended.
                            reportTimesMap[aArg1!!] = (reportTimesMap[aArg1] ?: 0) + 1
                        }
                    }
                    // Order-success events set hasOrder whether or not the config has an entry for
                    // them, as long as the page is resumed.
                    if (aEventID == 2101
                        && (aArg1 == "order"
                                || aArg1 == "/trade.simple-place-order.commit_success"
                                || aArg1 == "/1688.quick_order.submit_success")
                    ) {
                        hasOrder = true
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun getAttentionEventIds(): IntArray? {
            // Only these event ids reach onEventDispatch.
            return intArrayOf(2201, 2001, 2101, 19999)
        }

        override fun getPluginName(): String {
            // The pageId suffix gives each detail page instance its own plugin name.
            return "DigIPV" + detailContext.pageId
        }
    }

    private fun getTime(): String {
        // Gives the elapsed seconds since creation: 12,500 ms yields 12.
        return "第" + (System.currentTimeMillis() - createTime) / 1000 + "秒:"
    }

    private fun replaceArgs(key: String, args: Map<String?, String?>?): String {
        // Removes the leading `${` and the trailing `}`, so `${btn}` looks up `btn` in the event's
        // log map.
        val keyArgs: String = key.substring(2, key.length - 1)
        return args?.get(keyArgs).toString()
    }

    companion object {
        var enterCount = 0
    }
}
