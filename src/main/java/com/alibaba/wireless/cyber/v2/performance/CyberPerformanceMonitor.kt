/*
 * Reports view-holder cache use and same-node binding for one CyberContext as DataTrack
 * "CyberMonitor" custom events keyed by the context's bizKey. Each instance callback sends an
 * event only when CyberConfigCenter enables monitoring for the context's biz and isSampled()
 * returns true. Every event carries a "stage" naming its callback, plus fields specific to that
 * callback. The companion's cache-error reporter needs no context, skips sampling, and keys its
 * event as "biz#subBiz".
 */
package com.alibaba.wireless.cyber.v2.performance

import com.alibaba.wireless.cyber.v2.common.isSampled
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberPerformanceLifecycle
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.ut.DataTrack

class CyberPerformanceMonitor(private val cyberContext: CyberContext) : ICyberPerformanceLifecycle {
    override fun getName(): String {
        return "CyberPerformanceMonitor"
    }

    /**
     * No event is sent for CPU boost or big-core binding results.
     */
    override fun onBoostCpu(isSucceed: Boolean) {
    }

    override fun onBindBigCore(isSucceed: Int) {
    }

    override fun onBindSameNode(position: Int, item: Any) {
        if (CyberConfigCenter.isCyberMonitorEnable(cyberContext.biz) && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onBindSameNode"
            args["index"] = position.toString()
            // A Component with a template reports its component type, and a null type is stored as
            // the string "null"; any other item is reported through its toString().
            if (item is Component && item.getTemplate() != null) {
                args["node"] = item.getTemplate().getComponentType()
                if (args["node"] == null) {
                    args["node"] = "null"
                }
            } else {
                args["node"] = item.toString()
            }
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }

    override fun onPutViewHolderCache(viewType: Int, node: String?) {
        if (CyberConfigCenter.isCyberMonitorEnable(cyberContext.biz) && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onPutViewHolderCache"
            args["viewType"] = viewType.toString()
            // A null or empty node is recorded as the string "null", so the "template" key is
            // always present.
            if (node.isNullOrEmpty()) {
                args["template"] = "null"
            } else {
                args["template"] = node
            }
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }

    override fun onGetViewHolderCache(viewType: Int) {
        if (CyberConfigCenter.isCyberMonitorEnable(cyberContext.biz) && isSampled()) {
            // This is the only cache event that carries no template field, just the view type.
            val args: MutableMap<String, String> = HashMap()
            args["stage"] = "onGetViewHolderCache"
            args["viewType"] = viewType.toString()
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }

    override fun onHitViewHolderCache(viewType: Int, node: String?) {
        if (CyberConfigCenter.isCyberMonitorEnable(cyberContext.biz) && isSampled()) {
            val args: MutableMap<String, String?> = HashMap()
            args["stage"] = "onHitViewHolderCache"
            args["viewType"] = viewType.toString()
            if (node.isNullOrEmpty()) {
                args["template"] = "null"
            } else {
                args["template"] = node
            }
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }

    companion object {
        /**
         * Example: biz "a" and subBiz "b" give the key "a#b"; isSampled() is not consulted, so
         * every enabled error is sent.
         */
        fun onReadProtocolCacheError(biz: String, subBiz: String, errMsg: String) {
            if (CyberConfigCenter.isCyberMonitorEnable(biz)) {
                val args: MutableMap<String, String> = HashMap()
                args["stage"] = "onReadProtocolCacheError"
                args["errMsg"] = errMsg
                DataTrack.getInstance().customEvent("$biz#$subBiz", "CyberMonitor", args)
            }
        }
    }
}
