@file:JvmName("IndexesKt")

package com.alibaba.wireless.cyber.model

fun buildIndex(protocolIndex: Int, componentIndex: Int, protocol: ComponentProtocol): Indexes {
    // The third field comes from the protocol via generateProtocolType.
    val indexes = Indexes(protocolIndex, componentIndex, generateProtocolType(protocol))
    return indexes
}
