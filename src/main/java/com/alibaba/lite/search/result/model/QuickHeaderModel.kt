/*
 * Holds optional sort and tab lists plus an extra string for a search-result header.
 */
package com.alibaba.lite.search.result.model

import com.alibaba.lite.search.result.repository.dto.SortBean
import com.alibaba.lite.search.result.repository.dto.TabItemBean

data class QuickHeaderModel(
    val sorts: List<SortBean>?,
    val tabs: List<TabItemBean>?,
    val headerExtra : String
)
