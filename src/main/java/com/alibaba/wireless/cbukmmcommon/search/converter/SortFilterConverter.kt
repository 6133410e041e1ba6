/*
 * Builds the sort bar Filter of type SORT from a JSON array of tabs, marking which options match
 * the caller's current sort type, order and price type. convert puts every tab into one
 * single-choice group. A "normal" tab with sub-tabs becomes a dropdown from initSortSelector, and
 * a "price" tab becomes an ascend/descend pair from initPriceSortSelector. A "priceType" tab with
 * sub-tabs becomes a price-type dropdown from initPriceTypeSelector, and any other tab becomes a
 * plain sortType option. It then fills a TrackInfo by splitting the "expoData" and "spmd" strings
 * of the optional track info JSON.
 */
package com.alibaba.wireless.cbukmmcommon.search.converter

import com.alibaba.wireless.cbukmmcommon.search.filter.Filter
import com.alibaba.wireless.cbukmmcommon.search.filter.FilterType
import com.alibaba.wireless.cbukmmcommon.search.filter.PropertyGroup
import com.alibaba.wireless.cbukmmcommon.search.filter.PropertyValue
import com.alibaba.wireless.cbukmmcommon.search.filter.SelectMode
import com.alibaba.wireless.cbukmmcommon.search.filter.TrackInfo
import com.alibaba.wireless.cbukmmcommon.util.JsonConverterUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray

object SortFilterConverter {
    /**
     * Overload with no track info. The empty string makes convert return right after attaching an
     * empty TrackInfo.
     */
    fun convert(tabsStr: String?, currentSortType: String, currentDescendOrder: Boolean, currentPriceType: String): Filter {
        return convert(tabsStr, currentSortType, currentDescendOrder, currentPriceType, "")
    }

    fun convert(tabsStr: String?, currentSortType: String, currentDescendOrder: Boolean, currentPriceType: String, trackInfoStr: String): Filter {
        val filter = Filter().apply {
            type = FilterType.SORT
        }
        // A null or empty tabs string returns a filter with no group and no track info.
        if (tabsStr == null || tabsStr.isEmpty()) {
            return filter
        }

        val group = PropertyGroup().apply {
            selectMode = SelectMode.SINGLE_CHOICE
        }
        filter.propertyValues.add(group)
        // Parsing throws when the string is not valid JSON, and jsonArray throws when the top
        // level is not an array.
        val tabs = Json.parseToJsonElement(tabsStr).jsonArray
        tabs.forEachIndexed { _, tab ->
            if (tab !is JsonObject) {
                return@forEachIndexed
            }
            // 排序方式
            val hasQuickSortTabs =
                tab["subTabs"] is JsonArray && (tab["subTabs"] as JsonArray).size > 0
            val sortType = JsonConverterUtil.getString(tab, "sortType")
            // A "normal" or "priceType" tab without sub-tabs falls through to a plain option,
            // while a "price" tab becomes a pair whether or not it has sub-tabs.
            if ("normal" == sortType && hasQuickSortTabs) {
                group.propertyValues.add(initSortSelector(currentSortType, currentDescendOrder, tab))
                return@forEachIndexed
            }
            // 价格排序
            if ("price" == sortType) {
                group.propertyValues.add(initPriceSortSelector(currentSortType, currentDescendOrder, tab))
                return@forEachIndexed
            }
            // 价格类型
            if ("priceType" == sortType && hasQuickSortTabs) {
                group.propertyValues.add(initPriceTypeSelector(currentPriceType, tab))
                return@forEachIndexed
            }
            // A plain tab is selected only when its sortType equals the current sort type.
            val propertyValue = PropertyValue()
            propertyValue.key = "sortType"
            propertyValue.value = sortType
            propertyValue.title = JsonConverterUtil.getString(tab, "title")
            propertyValue.selected = sortType == currentSortType
            propertyValue.groupValue = "sortType"
            group.propertyValues.add(propertyValue)
        }

        // TrackInfo is attached before the string checks, so a filter built from non-empty tabs
        // always carries one, possibly empty.
        val trackInfo = TrackInfo()
        filter.trackInfo = trackInfo
        if (trackInfoStr.isEmpty()) {
            return filter
        }
        val trackInfoJson = Json.parseToJsonElement(trackInfoStr)
        if (trackInfoJson !is JsonObject) {
            return filter
        }
        // Items are "^"-separated "name@value" pairs. Only traceId and pageId are kept, each
        // taking the text between the first and second "@". Example: "traceId@t1^pageId@p9^x" sets
        // traceId "t1" and pageId "p9", and skips "x".
        val expoData = JsonConverterUtil.getString(trackInfoJson, "expoData").split("^")
        expoData.forEach { item ->
            if (!item.contains('@')) {
                return@forEach
            }
            val segs = item.split("@")
            when (segs[0]) {
                "traceId" -> {
                    trackInfo.traceId = segs[1]
                }

                "pageId" -> {
                    trackInfo.pageId = segs[1]
                }
            }
        }
        // The "spmd" string is split on dots. The third segment becomes spmc, and the last segment
        // is never added to spm. Example: "a.b.c.d" gives spmc "c".
        val clickDataList = JsonConverterUtil.getString(trackInfoJson, "spmd").split(".")
        var spm = ""
        clickDataList.forEachIndexed { index, value ->
            if (index == 2) {
                trackInfo.spmc = value
            }
            if (index < clickDataList.size - 1) {
                spm += if (spm.isEmpty()) {
                    ""
                } else {
                    "."
                } + value
            }
        }
        trackInfo.spm = spm
        return filter
    }

    /**
     * 初始化排序选择器
     * @return 返回对应的 [PropertyValue] 数据
     */
    private fun initSortSelector(
        currentSortType: String,
        currentDescendOrder: Boolean,
        quickSortItem: JsonObject
    ): PropertyValue {
        // The dropdown itself counts as selected when the current sort is "normal" or "price",
        // whichever sub-tab matches.
        val group = PropertyGroup().apply {
            selectMode = SelectMode.SINGLE_CHOICE
            key = "sortType"
            value = JsonConverterUtil.getString(quickSortItem, "sortType")
            selected = "normal" == currentSortType || "price" == currentSortType
        }
        // The casts hold because convert only calls this for a tab whose "subTabs" is a non-empty
        // array.
        if (quickSortItem["subTabs"] != null && (quickSortItem["subTabs"] as JsonArray).size > 0) {
            (quickSortItem["subTabs"] as JsonArray).forEach {
                if (it !is JsonObject) return@forEach
                val propertyValue = PropertyValue().apply {
                    key = "sortType"
                    value = JsonConverterUtil.getString(it, "code")
                    title = JsonConverterUtil.getString(it, "title")
                    // The two price codes are matched on sort type "price" plus the order flag,
                    // not on the code itself. For example, current "price" with descending true
                    // selects only "price_descend".
                    if (value == "price_descend") {
                        selected = "price" == currentSortType && currentDescendOrder
                    } else if (value == "price_ascend") {
                        selected = "price" == currentSortType && !currentDescendOrder
                    } else {
                        selected = this.value == currentSortType
                    }
                }
                group.propertyValues.add(propertyValue)
            }
        }
        // The dropdown shows the first selected sub-tab's title. It falls back to the tab's own
        // title when no sub-tab is selected or that title is empty.
        for (propertyValue in group.propertyValues) {
            if (propertyValue.selected) {
                group.title = propertyValue.title
                break
            }
        }
        if (group.title == null || group.title!!.isEmpty()) {
            group.title = JsonConverterUtil.getString(quickSortItem, "title")
        }
        return group
    }

    /**
     * 初始化价格排序
     * @return 返回对应的 [PropertyValue] 数据
     */
    private fun initPriceSortSelector(
        currentSortType: String,
        currentDescendOrder: Boolean,
        quickSortItem: JsonObject,
    ): PropertyValue {
        // Exactly one of the two order options is selected, chosen by the current order flag, even
        // when price is not the current sort.
        val descendPropertyValue = PropertyValue().apply {
            key = "descendOrder"
            value = true
            selected = currentDescendOrder
            groupValue = "descendOrder"
        }
        val ascendPropertyValue = PropertyValue().apply {
            key = "descendOrder"
            value = false
            selected = !currentDescendOrder
            groupValue = "descendOrder"
        }
        val group = PropertyGroup().apply {
            selectMode = SelectMode.SINGLE_CHOICE
            key = "sortType"
            value = JsonConverterUtil.getString(quickSortItem, "sortType")
            title = JsonConverterUtil.getString(quickSortItem, "title")
            // The price pair is selected only when the tab's sortType equals the current sort
            // type.
            selected = JsonConverterUtil.getString(quickSortItem, "sortType") == currentSortType
            groupValue = "sortType"
            propertyValues.add(descendPropertyValue)
            propertyValues.add(ascendPropertyValue)
        }
        return group
    }

    /**
     * 初始化价格类型
     * @return 返回对应的 [PropertyValue] 数据
     */
    private fun initPriceTypeSelector(
        currentPriceType: String,
        quickSortItem: JsonObject
    ): PropertyValue {
        val group = PropertyGroup().apply {
            selectMode = SelectMode.SINGLE_CHOICE
            key = "priceType"
            value = "priceType"
            // The dropdown counts as selected whenever any price type is set, even one that none
            // of its sub-tabs carries.
            selected = currentPriceType.isNotEmpty()
        }
        if ((quickSortItem["subTabs"] != null && (quickSortItem["subTabs"] as JsonArray).size > 0)) {
            (quickSortItem["subTabs"] as JsonArray).forEach {
                if (it !is JsonObject) return@forEach
                var propertyValue: PropertyValue = PropertyValue()
                val code = JsonConverterUtil.getString(it, "code")
                // Each occurrence of "priceType_" is stripped from the code before comparison. So
                // "priceType_ABC" gives value "ABC" and is selected when the current price type is
                // "ABC". An empty code leaves value and selection at their defaults, and codes
                // containing "RECEIVING_PRICE" become a nested PropertyGroup instead of a plain
                // option.
                if (code.isNotEmpty()) {
                    val cacheCode = code.replace("priceType_", "")
                    if (cacheCode.contains("RECEIVING_PRICE")) {
                        propertyValue = PropertyGroup()
                    }
                    propertyValue.value = cacheCode
                    propertyValue.selected = cacheCode == currentPriceType
                }
                propertyValue = propertyValue.apply {
                    key = "priceType"
                    title = JsonConverterUtil.getString(it, "title")
                    val subTitle = JsonConverterUtil.getString(it, "subTitle")
                    if (subTitle.isNotEmpty()) desc = subTitle
                }
                group.propertyValues.add(propertyValue)
            }
        }
        // Unlike the sort dropdown, this loop does not stop early, so the last selected sub-tab
        // supplies the title.
        group.propertyValues.forEach {
            if (it.selected) {
                group.title = it.title
            }
        }
        if (group.title == null || group.title!!.isEmpty()) {
            group.title = JsonConverterUtil.getString(quickSortItem, "title")
        }
        return group
    }


}
