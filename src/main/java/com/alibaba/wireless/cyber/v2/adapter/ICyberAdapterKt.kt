package com.alibaba.wireless.cyber.v2.adapter

import com.alibaba.wireless.cyber.v2.model.Template

/**
 * Type given to nodes that are neither String nor Component.
 */
const val VIEW_TYPE_DEFAULT = Int.MAX_VALUE

// 0x7e000000
fun getDefaultViewType(template: Template): Int {
    // Equals getItemViewType's result for a template whose version is still 0x7e.
    return 0x7e shl 24 or template.hashCode()
}
