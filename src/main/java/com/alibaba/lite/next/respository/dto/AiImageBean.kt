/*
 * Holds one non-null image URL, the element type of AigcProtocol.picList.
 */
package com.alibaba.lite.next.respository.dto

data class AiImageBean(
    val imageUrl: String,
)
