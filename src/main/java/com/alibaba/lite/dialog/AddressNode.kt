package com.alibaba.lite.dialog

/**
 * A node of an address tree: id, display name, leaf flag and child nodes.
 */
data class AddressNode(
    val id: String, 
    val name: String, 
    val leafFlag: Boolean = false,
    val children: List<AddressNode> = emptyList()
)
