/*
 * Gives each item model a unique id from a shared counter and an integer item type derived from
 * its component protocol. getItemType packs a protocol type of at most 23 bits with a per-type
 * version into the top byte; the version comes from protocolTypeVersionMap, and is 127 unless
 * updateReBindTag has lowered it. viewTypeToProtocolType masks the version off again. Models
 * register with the UT event center on their first shouldExpose call and mark themselves exposed
 * when an event carrying their hash code arrives.
 */
package com.alibaba.wireless.cyber.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.ut.event.UTEvent
import com.alibaba.wireless.ut.event.UTEventCenter
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

/**
 * Shared by every model; ids start at 1 and start again at 1 after reset.
 */
private val ITEM_MODEL_ID_CREATOR = AtomicLong()

val protocolTypeVersionMap = mutableMapOf<Int, Int>()

const val DEFAULT_VERSION = 127

fun generateItemModelId() = ITEM_MODEL_ID_CREATOR.incrementAndGet()

fun reset() = ITEM_MODEL_ID_CREATOR.set(0)

fun updateReBindTag(protocol: ComponentProtocol) {
    val protocolType = generateProtocolType(protocol)
    // Each call lowers this type's version by one from 127, so the first call stores 126 and
    // getItemType then returns a new value for every model of that type.
    val type = (protocolTypeVersionMap[protocolType] ?: DEFAULT_VERSION) - 1
    protocolTypeVersionMap[protocolType] = type
}

/**
 * Dropping the low 8 bits of the absolute hash keeps results within 0..0x7fffff; a null protocol
 * maps to 8388607, the top of that range.
 */
fun generateProtocolType(protocol: ComponentProtocol?): Int = protocol?.toString()
    ?.hashCode()?.let { abs(it) shr 8 } ?: 8388607



fun viewTypeToProtocolType(viewType: Int): Int {
    return viewType and 0x7fffff;
}

open class ItemModel(
    var modelId: Long = generateItemModelId(),
    var data: JSONObject? = null,
    var protocol: ComponentProtocol? = null,
    var protocolType: Int = -1
): UTEventCenter.IUTEventObserver {
    var isIgnoreLoadMore: Boolean = false
    var isAttach: Boolean = false
    var isListItemModel: Boolean = false

    var indexes: Indexes = DEFAULT_INDEX

    var isExposed = false
    var isImpressionEurlExposed = false

    init {
        // Replaces any protocolType given to the constructor.
        protocolType = generateProtocolType(protocol = protocol)
    }

    /**
     * Example: protocolType 3 with version 127 gives 0x7F000003, which viewTypeToProtocolType
     * turns back into 3.
     */
    fun getItemType(): Int = protocolType.or((protocolTypeVersionMap[protocolType] ?: DEFAULT_VERSION) shl 24)

    fun updateModelId() {
        modelId = generateItemModelId()
    }

    open fun areItemModelTheSame(other: ItemModel): Boolean = this == other

    var isUTEventCenterRegistered = false

    fun areContentsTheSame(other: ItemModel): Boolean {
        // Protocols are compared only when both are set; data is compared by its serialized JSON.
        if (other.protocol != null && protocol != null && !protocol!!.areContentsTheSame(other.protocol!!))
            return false
        if (data?.toJSONString() != other.data?.toJSONString())
            return false
        return true

    }

    fun isAvailable(): Boolean = data != null && protocol != null

    fun shouldExpose(): Boolean {
        if (!isUTEventCenterRegistered) {
            UTEventCenter.getDefault().register(this)
            isUTEventCenterRegistered = true

        }
        return (data?.size?:0) > 0
    }

    fun <T> transferData(clazz: Class<T>): T =
        JSON.parseObject(data.toString(), clazz)

    fun <T> transferData(data: JSONObject, clazz: Class<T>): T =
        JSON.parseObject(data.toString(), clazz)


    override fun toString(): String {
        return "ItemModel(modelId=$modelId, itemType=$protocolType, protocol=$protocol, data=${data?.hashCode() ?: "null" })"
    }

    override fun onEvent(event: UTEvent<*>) {
        if (event.type == 5000){
            if (event.data as Int == hashCode())
            isExposed = true
        }
    }


}
