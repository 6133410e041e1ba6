/*
 * Lets rendered components reach the hosting search list; SearchRenderContext holds one so that
 * code can query and steer that list.
 */
package com.alibaba.lite.search.result.view

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.search.result.view.filter.FilterModel
import com.alibaba.wireless.cyber.v2.view.ListAdapter

interface ISearchListView {
    fun scrollToTop()
    fun getAdapter(): ListAdapter?
    fun getTabCode(): String?

    fun getFilterModel(): FilterModel?

    fun addExtensionWord(extra: JSONObject)

}
