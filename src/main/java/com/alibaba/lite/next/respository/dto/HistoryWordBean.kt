/*
 * Holds a pair of non-null strings, today and name, with data-class equality and copy.
 */
package com.alibaba.lite.next.respository.dto

data class HistoryWordBean(
    val today: String,
    val name: String
)
