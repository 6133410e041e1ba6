/*
 * Groups three optional strings and one optional Boolean flag as an immutable value.
 */
package com.alibaba.lite.next.respository.dto

data class NewDiWenConfig(
    val title: String?,
    val subTitle: String?,
    val needShowMemory: Boolean?,
    val placeholderHasImage: String?
)
