package com.alibaba.lite.next.adapter

/**
 * One word entry with its list position and a mutable login flag.
 */
data class NextRecWordItemBean(val recText: String, val position: Int, var needLogin: Boolean = false)
