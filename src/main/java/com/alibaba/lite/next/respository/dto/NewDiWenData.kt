/*
 * Pairs an optional list of NewDiWenWordItem with an optional NewDiWenConfig.
 */
package com.alibaba.lite.next.respository.dto

data class NewDiWenData(
    val wordList: List<NewDiWenWordItem>?,
    val config: NewDiWenConfig?
)
