/*
 * Declares loading of list data and of page data from the same QuickSearchParams, each delivered
 * as LiveData wrapping this package's sealed Result type.
 */
package com.alibaba.lite.search.result.repository

import androidx.lifecycle.LiveData
import com.alibaba.lite.search.result.repository.dto.ListDataResponse
import com.alibaba.lite.search.result.repository.dto.PageDataResponse

interface ISearchRepository {
    /**
     * 获取列表数据
     */
    fun getListData(params: QuickSearchParams): LiveData<Result<ListDataResponse>>

    /**
     * 获取页面数据
     */
    fun getPageData(params: QuickSearchParams): LiveData<Result<PageDataResponse>>

}
