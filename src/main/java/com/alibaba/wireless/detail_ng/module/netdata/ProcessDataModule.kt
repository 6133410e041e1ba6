/*
 * Assembles streamed detail-response chunks into a single JSON object, currentData, which becomes
 * detailContext.detailData. Each chunk's "data" is handled by its chunkType. FIRST_SCREEN supplies
 * structure and components, ORIGIN_DATA copies the full server fields, and every other type merges
 * component updates, with SYNC_DATA also saving topBarModel and dropping loading placeholders. The
 * protocol under currentData["protocol"] is read back and updated for each chunk. While
 * onlyRefreshDelivery is set, chunks only replace the delivery component's data on top of the
 * previously published protocol. runInNetDataFinish publishes the result and clears that flag.
 */
package com.alibaba.wireless.detail_ng.module.netdata

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import java.util.LinkedHashMap

class ProcessDataModule(detailContext: DetailContext) : EmptyModule(detailContext) {
    private val deliveryTemplate = "detail_od_product_delivery"

    /**
     * currentData is never reset, so later refreshes merge into the same object instead of
     * starting empty.
     */
    private val currentData = JSONObject()

    override fun runInNetDataReceive(data: JSONObject) {
        val model = data.getJSONObject("data") ?: return
        val chunkType = data.getString("chunkType")
        // The protocol stored by earlier chunks is read back, or a new one is created for the
        // first chunk, before this chunk is applied.
        var protocol = currentData.getObject("protocol", Protocol::class.java)
        if (protocol == null) protocol = Protocol()
        if ("FIRST_SCREEN" == chunkType) {
            //首屏数据
            detailContext.stage = "FIRST_SCREEN"
            val updateProtocol = JSONObject()
            if (detailContext.onlyRefreshDelivery) {
                onlyUpdateDeliveryComponent(updateProtocol, model.getJSONObject("component") ?: JSONObject())
            } else {
                // Before any load has completed, detailData is pointed at the still-growing
                // currentData, so first-screen data is reachable before runInNetDataFinish.
                if (!detailContext.hasCompleteData) {
                    detailContext.detailData = currentData
                }
                val structure = model.getJSONObject("structure")
                val component = model.getJSONObject("component")
                updateProtocol["structure"] = structure
                updateProtocol["component"] = component
                if (model.getJSONObject("global")?.getString("spmb") != null) {
                    detailContext.spm = model.getJSONObject("global")?.getString("spmb")!!
                }
            }
            // Serializing and reparsing turns the assembled JSONObject into a Protocol that can be
            // passed to update.
            val protocolTmp = JSON.parseObject(JSON.toJSONString(updateProtocol), Protocol::class.java)
            protocol.update(protocolTmp)
            currentData["protocol"] = protocol
            trackMainPerformance()
        } else if ("ORIGIN_DATA" == chunkType) {
            //完整的服务端返回数据，后续操作基于这个数据
            for ((key, value) in model.entries) {
                if (value != null) {
                    currentData[key] = value
                }
            }
        } else {
            //增量数据
            val newComponent = model.getJSONObject("component") ?: return
            val updateProtocol = JSONObject()
            if (detailContext.onlyRefreshDelivery) {
                onlyUpdateDeliveryComponent(updateProtocol, newComponent)
            } else {
                updateProtocol["component"] = newComponent
            }
            val protocolTmp = JSON.parseObject(JSON.toJSONString(updateProtocol), Protocol::class.java)
            protocol.update(protocolTmp)
            if ("SYNC_DATA" == chunkType) {
                //同屏数据
                detailContext.stage = "SYNC_DATA"
                //同屏数据的TopBar的Model需要特殊保存
                val topBarModel = model.getJSONObject("topBarModel")
                currentData["topBarModel"] = topBarModel
                // Only SYNC_DATA chunks drop components whose data has showLoading set to true.
                filterInvalidComponent(protocol)
            }
            trackSyncPerformance()
        }
    }



    override fun runInNetDataFinish() {
        // After the first completed load, hasCompleteData keeps FIRST_SCREEN from reassigning
        // detailData. Clearing onlyRefreshDelivery makes the next refresh a full one again.
        detailContext.hasCompleteData = true
        detailContext.detailData = currentData
        detailContext.onlyRefreshDelivery = false
    }

    private fun filterInvalidComponent(protocol: Protocol) {
        // The protocol must already hold a component map, because a null one throws here.
        val protocolComponent = protocol.component!!
        // LinkedHashMap keeps the components in their original order.
        val component: MutableMap<String, Component> = LinkedHashMap()
        for ((key, value) in protocolComponent.entries) {
            val data = value.data
            // For example, data {"showLoading":true} is dropped, while false or a missing key
            // keeps the component.
            if (data != null && data.containsKey("showLoading") && value.data?.getBoolean("showLoading") == true) {
                continue
            } else {
                component[key] = value
            }
        }
        protocol.component = component
    }

    //仅更新物流的组件
    private fun onlyUpdateDeliveryComponent(protocolJson: JSONObject, newComponent: JSONObject) {
        // The method starts from the fields of the previously published protocol. It then finds
        // the first new key containing the delivery template name and replaces only that
        // component's data. Everything else keeps its old values.
        val detailData = detailContext.detailData
        if (detailData != null) {
            val component = detailData.getJSONObject("protocol")
            if (component != null) {
                protocolJson.putAll(component)
            }
        }
        val nit: Iterator<String> = newComponent.keys.iterator()
        while (nit.hasNext()) {
            val key = nit.next()
            if (!key.contains(deliveryTemplate)) {
                continue
            }
            val componentData = newComponent.getJSONObject(key)
            val data = componentData?.getJSONObject("data")
            val component = protocolJson.getJSONObject("component")
            if (component != null) {
                // For example, new key "detail_od_product_delivery_1" with data D sets that
                // component's data to D, but only if the old protocol already had that key.
                val updateJson = component.getJSONObject(key)
                updateJson?.put("data", data)
            }
            // Only the first matching delivery component is updated.
            break
        }
    }

    /**
     * 主数据性能数据记录
     */
    private fun trackMainPerformance() {
        // Records the time under the "response" stage, once per FIRST_SCREEN chunk.
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "response", System.currentTimeMillis()
        )
    }

    /**
     * 同屏数据性能数据记录
     */
    private fun trackSyncPerformance() {
        // Records the time under the "syncDataResponse" stage for every incremental chunk that has
        // a component, not only SYNC_DATA chunks.
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "syncDataResponse", System.currentTimeMillis()
        )
    }
}
