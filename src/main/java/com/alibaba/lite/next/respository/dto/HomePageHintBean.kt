/*
 * Holds a single hint string as an immutable data value.
 */
package com.alibaba.lite.next.respository.dto

data class HomePageHintBean(
    val hintText: String
)
