/*
 * Turns the snFilters JSON of a response into ImageFilterBean trees, and turns the user's
 * selections back into request fields on a FilterModel. convertSNFilterBean does its parsing
 * inside AliThreadPool.runNow. It marks parents selected when a child is and merges city data into
 * tree-choice filters. It then posts the list and track info to the callback through Handler_. The
 * last non-empty filter array is cached in lastFilterJsonStr and reused when a later response
 * lacks one.
 */
package com.alibaba.lite.search.result.view.filter.filter

import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.search.result.view.filter.FilterModel
import com.alibaba.lite.search.result.view.filter.filter.city.ImageSearchCityRepository
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.util.Handler_

import java.util.ArrayList
import java.util.HashMap

class ImageFilterDataConvert {

    companion object {
        const val FILTER_ID = "filterId"
        const val PRICE_START = "priceStart"
        const val PRICE_END = "priceEnd"
        const val QUANTITY_BEGIN = "quantityBegin"
        const val ALL_CITY_NAME = "所有地区"
    }

    /**
     * Written inside the pool task and read as the fallback when a response carries no filters
     * array.
     */
    var lastFilterJsonStr: String? = ""

    /**
     * 转换snFilters
     */
    fun convertSNFilterBean(
        data: JSONObject?,
        callback: (filterList: List<ImageFilterBean>?, trackInfoDo: TrackInfoDo?) -> Unit
    ) {
        AliThreadPool.runNow {
            var snFilters: List<ImageFilterBean>? = null
            var trackInfoDo: TrackInfoDo? = null
            // Starts from the cached array, so a response without snFilters.filters re-parses the
            // previous filters, giving fresh beans with the selection flags stored in that JSON.
            var filterJson = lastFilterJsonStr
            try {
                if (data != null && !data.isEmpty()) {
                    val jsonArray = data.getJSONObject("snFilters")?.getJSONArray("filters")
                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        filterJson = jsonArray.toJSONString()
                        lastFilterJsonStr = filterJson
                    }
                    val jsonObject = data.getJSONObject("trackInfo")
                    if (jsonObject != null) {
                        trackInfoDo =
                            JSONObject.parseObject(jsonObject.toJSONString(), TrackInfoDo::class.java)
                    }
                }
                if (!TextUtils.isEmpty(filterJson)) {
                    snFilters = JSONObject.parseArray(filterJson, ImageFilterBean::class.java)
                }

                snFilters?.let {
                    initFilterList(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Posted even after an exception, with whatever was assigned before the failure, which
            // can be a null list.
            Handler_.getInstance().post {
                callback(snFilters, trackInfoDo)
            }
        }
    }

    /**
     * Propagates selection up a three-level tree and only ever sets flags to true. A selected leaf
     * marks its middle node and the top filter, and a selected childless middle node marks the top
     * filter. For example, top→colour→red with red selected leaves all three selected.
     */
    private fun initFilterList(targetFilter: List<ImageFilterBean>) {
        for (topFilter in targetFilter) {
            val filterListSubToSub = topFilter.children
            if (filterListSubToSub != null && !filterListSubToSub.isEmpty()) {
                for (targetFilterSubToSub in filterListSubToSub) {
                    val filterListSub = targetFilterSubToSub.children
                    if (filterListSub != null && !filterListSub.isEmpty()) {
                        var hasChoice = false
                        for (targetFilterSub in filterListSub) {
                            if (targetFilterSub.isSelected) {
                                hasChoice = true
                                targetFilterSubToSub.isSelected = hasChoice
                                topFilter.isSelected = hasChoice
                            }
                        }
                    } else {
                        if (targetFilterSubToSub.isSelected) {
                            topFilter.isSelected = targetFilterSubToSub.isSelected
                        }
                    }
                }
            }

            // Tree-choice filters get city beans appended, from the repository cache when it is
            // filled, otherwise inside the requestCityData callback when that callback delivers a
            // non-empty array.
            if (FilterShowType.TREE_CHOICE == topFilter.type) {
                val cityJson = ImageSearchCityRepository.cityJson
                if (cityJson != null && !cityJson.isEmpty()) {
                    mergeCityInfo(cityJson, topFilter)
                } else {
                    ImageSearchCityRepository.requestCityData { cityArray ->
                        if (cityArray != null && !cityArray.isEmpty()) {
                            mergeCityInfo(cityArray, topFilter)
                        }
                    }
                }
            }
        }
    }

    private fun mergeCityInfo(cityArray: JSONArray, filterBean: ImageFilterBean) {
        try {
            val city = JSONArray.parseArray<ImageFilterBean>(
                cityArray.toJSONString(),
                ImageFilterBean::class.java
            )
            if (city != null && !city.isEmpty()) {
                val children = filterBean.children
                // Existing ArrayList children are kept and the cities are appended to them. Any
                // other children value, including null, is replaced by the city list alone. A
                // parse error leaves the bean unchanged.
                if (children is ArrayList) {
                    children.addAll(city)
                } else {
                    val subList = mutableListOf<ImageFilterBean>()
                    subList.addAll(city)
                    filterBean.children = subList
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 不限的单次点击
     */
    fun clickSingleFilter(filterBean: ImageFilterBean) {
        // Flips this bean's flag only; parent flags are not changed here.
        filterBean.isSelected = !filterBean.isSelected
    }

    /**
     * 筛选的请求参数
     */
    private fun updateFilterParams(snFilters: List<ImageFilterBean>?): HashMap<String, String> {
        // Price and quantity values go straight into resultMap, while leaf ids collect in params
        // and are joined with ';' into FILTER_ID. For example, ids 12 and 34 give 12;34 or 34;12,
        // because HashMap iteration order is not defined.
        val params: HashMap<String, String>
        var filterStr = ""
        val resultMap = HashMap<String, String>()
        params = HashMap()
        dealParamsMapByFilter(snFilters, resultMap, params)

        for (entry in params.entries) {
            val value = entry.value
            if (!TextUtils.isEmpty(value)) {
                if (TextUtils.isEmpty(filterStr)) {
                    filterStr = value
                } else {
                    filterStr = "$filterStr;$value"
                }
            }
        }
        resultMap[FILTER_ID] = filterStr
        return resultMap
    }

    private fun dealParamsMapByFilter(
        filtersList: List<ImageFilterBean>?,
        paramsMap: HashMap<String, String>,
        filterMap: HashMap<String, String>
    ) {
        if (filtersList != null) {
            for (filterBean in filtersList) {
                // Only top-level filters marked selected contribute. A later selected price filter
                // overwrites an earlier one, and a null min or max becomes an empty string.
                if (filterBean.isSelected) {
                    //1、价格区间
                    if (FilterShowType.PRICE_CHOICE == filterBean.type) {
                        paramsMap[PRICE_START] = filterBean.min ?: ""
                        paramsMap[PRICE_END] = filterBean.max ?: ""
                    } else if (FilterShowType.QUANTITY_CHOICE == filterBean.type) {
                        paramsMap[QUANTITY_BEGIN] = filterBean.quantityBegin ?: ""
                    } else {
                        //子类型是3级结构的
                        getFilterMap(filterBean, filterMap)
                    }
                }
            }
        }
    }

    /**
     * Recurses down to leaves without checking the flags of middle nodes. Each selected leaf adds
     * the key name+id, so Red with id 12 gives Red12 → 12, and a repeated key keeps its first
     * entry.
     */
    private fun getFilterMap(filterBean: ImageFilterBean, filterMap: HashMap<String, String>) {
        if (filterBean.children?.isNotEmpty() == true) {
            for (bean in filterBean.children!! ) {
                getFilterMap(bean, filterMap)
            }
        } else {
            if (filterBean.isSelected) {
                val key = "${filterBean.name}${filterBean.id}"
                if (!filterMap.containsKey(key)) {
                    filterMap[key] = filterBean.id ?: ""
                }
            }
        }
    }

    /**
     * Missing keys become empty strings, so an unselected price or quantity filter clears the old
     * value. With a null model, only the map is built.
     */
    fun updateFilterModel(filterParam: FilterModel?, snFilters: List<ImageFilterBean>?) {
        val map = updateFilterParams(snFilters)
        filterParam?.let {
            it.priceStart = map[PRICE_START] ?: ""
            it.priceEnd = map[PRICE_END] ?: ""
            it.quantityBegin = map[QUANTITY_BEGIN] ?: ""
            it.filterId = map[FILTER_ID] ?: ""
        }
    }

}
