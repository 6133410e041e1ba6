/*
 * Holds the ordering key for component models. protocolIndex and componentIndex decide order and
 * equality, while componentModelTag only carries a tag from generateProtocolType. compareTo,
 * equals and hashCode all ignore the tag, so two indexes that differ only by tag compare as equal
 * and share a hash.
 */
package com.alibaba.wireless.cyber.model

/**
 * 排序索引：
 * ProtocolIndex
 * ComponentIndex
 *
 */
data class Indexes(
    /**
     * 协议排序, 0之前，1:0之后
     */
    var protocolIndex: Int = 0,
    /**
     * 组件排序
     *
     */
    var componentIndex: Int = 0,
    /**
     * 区分特殊组件的协议类型标识
     */
    var componentModelTag: Int = 0
) : Comparable<Indexes> {
    /**
     * Higher protocolIndex sorts first, then higher componentIndex: (1,0) precedes (0,5), and
     * (0,3) precedes (0,1). Returns 0 only when both indexes match, and componentModelTag is ignored.
     */
    override fun compareTo(other: Indexes): Int {
        return if (this.protocolIndex >= other.protocolIndex) {
            if (this.protocolIndex == other.protocolIndex && componentIndex < other.componentIndex) {
                1
            } else if (this.protocolIndex == other.protocolIndex && componentIndex == other.componentIndex) {
                0
            } else {
                -1
            }
        } else {
            1
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is Indexes) {
            if (other.protocolIndex == protocolIndex && other.componentIndex == componentIndex) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Example: (1,2) gives 1*31+2 = 33.
        return protocolIndex * 31 + componentIndex;
    }
}

fun buildIndex(protocolIndex: Int, componentIndex: Int, protocol: ComponentProtocol): Indexes {
    // The tag comes from the protocol, while the order depends only on the two numeric arguments.
    val indexes = Indexes(protocolIndex, componentIndex, generateProtocolType(protocol))
    return indexes
}
