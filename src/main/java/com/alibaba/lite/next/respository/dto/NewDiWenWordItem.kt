/*
 * Carries a single optional text string, compared by value as a data class.
 */
package com.alibaba.lite.next.respository.dto

data class NewDiWenWordItem(
    val text: String?
)
