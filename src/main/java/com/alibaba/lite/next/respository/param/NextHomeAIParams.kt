/*
 * Holds the request parameters for a paged tab-detail call, with defaults for API name, version,
 * gray flag, paging, page id and tab.
 */
package com.alibaba.lite.next.respository.param

import com.alibaba.lite.next.respository.TabInfo

data class NextHomeAIParams(
    var API_NAME: String = "mtop.1688.aiapp.homepage.tab.detail",
    var VERSION: String = "1.0",
    var isGray: String = "false",// 是否灰度 true:灰度 false:线上
    val NEED_ECODE: Boolean = false,
    val NEED_SESSION: Boolean = false,
    var pageNo: Int? = 1, // 页面No页码
    var pageSize: Int? = 10, // 页面pageSize
    var pageId: String? = "3977609",
    var spmc: String? ="",
    var lastResponseIndex: Int? = 0,
    var tabInfo: TabInfo? = TabInfo()
)
