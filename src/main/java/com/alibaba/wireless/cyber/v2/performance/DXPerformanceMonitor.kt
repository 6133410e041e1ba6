/*
 * Reports DinamicX pre-creation and render results for one CyberContext as "CyberMonitor" events
 * keyed by the context's bizKey. Each override first forwards to EmptyCyberDXRenderLifecycle and
 * returns early when there is no template. Otherwise it sends an event, but only when DX
 * monitoring is enabled for the context's biz and the call is sampled. The performance map
 * supplied by the caller is copied in first, and fixed keys such as "stage" and "template" then
 * overwrite any entries with the same names.
 */
package com.alibaba.wireless.cyber.v2.performance

import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.common.isSampled
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.lifecycle.EmptyCyberDXRenderLifecycle
import com.alibaba.wireless.ut.DataTrack
import com.taobao.android.dinamicx.DXError
import com.taobao.android.dinamicx.DXPerformInfo
import com.taobao.android.dinamicx.template.download.DXTemplateItem

class DXPerformanceMonitor(private val cyberContext: CyberContext) : EmptyCyberDXRenderLifecycle(cyberContext) {
    override fun getName(): String {
        return "DXPerformanceMonitor"
    }

    override fun afterPreCreate(
        template: DXTemplateItem?,
        renderState: ViewResultState,
        dxError: DXError?,
        dxPrefInfo: DXPerformInfo?,
        prefMap: Map<String, String>?,
        hitStatus: Int
    ) {
        super.afterPreCreate(
            template,
            renderState,
            dxError,
            dxPrefInfo,
            prefMap,
            hitStatus
        )
        // The super call runs before this check, so the parent lifecycle still sees calls that
        // have a null template.
        if (template == null) {
            return
        }
        if (CyberConfigCenter.isDxMonitorEnable(cyberContext.biz) && isSampled()) {
            val args: MutableMap<String, String> = HashMap()
            // Copying the map before the fixed keys means that a "stage" or "version" entry in
            // prefMap is replaced, not sent.
            if (prefMap != null) {
                args.putAll(prefMap)
            }
            args["stage"] = "afterPreCreate"
            args["template"] = template.name
            args["version"] = template.version.toString()
            args["hitStatus"] = hitStatus.toString()
            // A null dxError is sent as the string "null"; otherwise the error list's toString()
            // is sent.
            args["error"] = dxError?.dxErrorInfoList.toString()
            args["renderState"] = renderState.toString()
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }

    override fun afterRenderTemplate(
        template: DXTemplateItem?,
        dxError: DXError?,
        dxPrefInfo: DXPerformInfo?,
        perfMap: Map<String, String>?,
        hitStatus: Int
    ) {
        super.afterRenderTemplate(template, dxError, dxPrefInfo, perfMap, hitStatus)
        if (template == null) {
            return
        }
        if (CyberConfigCenter.isDxMonitorEnable(cyberContext.biz) && isSampled()) {
            val args: MutableMap<String, String> = HashMap()
            // Same ordering as in afterPreCreate: entries from perfMap are overwritten by the
            // fixed keys set below.
            if (perfMap != null) {
                args.putAll(perfMap)
            }
            args["stage"] = "afterRenderTemplate"
            args["template"] = template.name
            args["version"] = template.version.toString()
            args["hitStatus"] = hitStatus.toString()
            args["error"] = dxError?.dxErrorInfoList.toString()
            // Render events carry a constant "renderType" of "dx" where pre-create events carry
            // "renderState".
            args["renderType"] = "dx"
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }
}
