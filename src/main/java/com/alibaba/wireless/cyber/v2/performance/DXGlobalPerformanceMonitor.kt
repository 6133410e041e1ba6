/*
 * Observes DinamicX engine construction, template pre-download and download results for the whole
 * app, not for a single CyberContext. Each of its five overrides checks
 * CyberConfigCenter.isDxMonitorEnable("dx") and isSampled() before building an argument map. Every
 * event goes out as a "CyberMonitor" custom event under the fixed key "dx", with "stage" set to
 * the callback name. Callbacks it does not override keep the empty behaviour of
 * EmptyCyberDXLifecycle.
 */
package com.alibaba.wireless.cyber.v2.performance

import com.alibaba.wireless.cyber.v2.common.DXDownloadState
import com.alibaba.wireless.cyber.v2.common.isSampled
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.lifecycle.EmptyCyberDXLifecycle
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.ut.DataTrack
import com.taobao.android.dinamicx.template.download.DXTemplateItem

class DXGlobalPerformanceMonitor : EmptyCyberDXLifecycle() {
    override fun getName(): String {
        return "DXGlobalPerformanceMonitor"
    }

    override fun onEngineBuilt(biz: String, bizKey: String?, consumeTime: Long) {
        if (CyberConfigCenter.isDxMonitorEnable("dx") && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onEngineBuilt"
            args["biz"] = biz
            // A null bizKey is sent as an empty string.
            args["subBiz"] = bizKey ?: ""
            args["consumeTime"] = consumeTime.toString()
            DataTrack.getInstance().customEvent("dx", "CyberMonitor", args)
        }
    }

    override fun onPreDownloadTemplateChanged(biz: String?) {
        if (CyberConfigCenter.isDxMonitorEnable("dx") && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onPreDownloadTemplateChanged"
            // The nullable biz goes through Kotlin's Any?.toString(), so null is sent as "null"
            // under the "template" key.
            args["template"] = biz.toString()
            DataTrack.getInstance().customEvent("dx", "CyberMonitor", args)
        }
    }

    override fun onPreDownloadTemplateStarted(uriList: Set<Template>) {
        if (CyberConfigCenter.isDxMonitorEnable("dx") && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onPreDownloadTemplateStarted"
            // The whole set is sent as one string, so each Template's toString() decides its
            // contents.
            args["templateStr"] = uriList.toString()
            DataTrack.getInstance().customEvent("dx", "CyberMonitor", args)
        }
    }

    override fun onDownloadTemplateSucceed(item: DXTemplateItem, state: DXDownloadState) {
        if (CyberConfigCenter.isDxMonitorEnable("dx") && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onDownloadTemplateSucceed"
            args["template"] = item.name
            args["version"] = item.version.toString()
            args["reason"] = state.toString()
            DataTrack.getInstance().customEvent("dx", "CyberMonitor", args)
        }
    }

    /**
     * Sends the same fields as the success callback and differs only in "stage"; "reason" is the
     * download state's toString().
     */
    override fun onDownloadTemplateFailed(item: DXTemplateItem, state: DXDownloadState) {
        if (CyberConfigCenter.isDxMonitorEnable("dx") && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onDownloadTemplateFailed"
            args["template"] = item.name
            args["version"] = item.version.toString()
            args["reason"] = state.toString()
            DataTrack.getInstance().customEvent("dx", "CyberMonitor", args)
        }
    }
}
