/*
 * Pairs a display word with its home selection type value.
 */
package com.alibaba.lite.next.view.tab

data class SelectionItem(val showWord: String, val homeSelectType: String)
