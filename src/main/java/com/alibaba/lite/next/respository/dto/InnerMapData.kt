/*
 * Holds four nullable fields: three strings and one AigcProtocol value.
 */
package com.alibaba.lite.next.respository.dto

data class InnerMapData(
    val tpp_trace: String?,
    val shaded_word: String?,
    val create_word: String?,
    val generatePicComponents: AigcProtocol?
)
