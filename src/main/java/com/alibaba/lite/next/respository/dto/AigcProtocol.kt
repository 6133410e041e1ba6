/*
 * Wraps a nullable list of AiImageBean entries; an absent list stays null rather than empty.
 */
package com.alibaba.lite.next.respository.dto

data class AigcProtocol(
    val picList: List<AiImageBean>?,
)
