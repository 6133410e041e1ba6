/*
 * Immutable data class carrying one integer bar height, zero by default.
 */
package com.alibaba.wireless.container.event

data class GetHomeBarHeightEvent(
    val barHeight: Int = 0
)
