package com.alibaba.lite.next.adapter

/**
 * One recommended word on the AI-create input page: its text, its 1-based position (for
 * tracking), whether opening it needs a login, and what to do with the word when tapped.
 */
data class NextAiCreateRecWordItemBean(
    val recText: String,
    val position: Int,
    var needLogin: Boolean = false,
    val onItemClick: (String) -> Unit
)
