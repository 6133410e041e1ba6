/*
 * Turns a search response's right-side filter JSON into a Filter of type RIGHT_FILTER. convert
 * walks the "sns" array, passes each object to convertPropertyGroup, and attaches track info read
 * from "trackInfoModel". convertPropertyGroup reads only the first entry of "snRows" for the
 * group's key, select mode, title and options. It gives price ranges, price and quantity inputs,
 * and plain options different keys and values. For "multi_meta_id" it wraps the result in an outer
 * group built from the second row, and isEmptyOrZero decides whether an input-style option stays
 * selected.
 */
package com.alibaba.wireless.cbukmmcommon.search.converter

import com.alibaba.wireless.cbukmmcommon.search.constant.ParamConstants
import com.alibaba.wireless.cbukmmcommon.search.filter.Filter
import com.alibaba.wireless.cbukmmcommon.search.filter.FilterType
import com.alibaba.wireless.cbukmmcommon.search.filter.InputPricePropertyValue
import com.alibaba.wireless.cbukmmcommon.search.filter.PropertyGroup
import com.alibaba.wireless.cbukmmcommon.search.filter.PropertyValue
import com.alibaba.wireless.cbukmmcommon.search.filter.SelectMode
import com.alibaba.wireless.cbukmmcommon.search.filter.TrackInfo
import com.alibaba.wireless.cbukmmcommon.util.JsonConverterUtil
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object RightFilterConverter {

    /**
     * Null or non-object data yields a filter with no groups and no track info assigned. Entries
     * of "sns" that are not objects are skipped, so groups follow the array order of the object
     * entries only.
     */
    fun convert(data: JsonElement?): Filter{
        val filter = Filter().apply {
            type = FilterType.RIGHT_FILTER
            if (data is JsonObject) {
                val snsArray = data["sns"]
                if (snsArray is JsonArray && snsArray.size > 0) {
                    snsArray.forEach { sn ->
                        if (sn is JsonObject) {
                            propertyValues.add(convertPropertyGroup(sn))
                        }
                    }
                }
                // Track info is created whenever data is an object, even without "trackInfoModel";
                // in that case its expo and click data stay unset.
                trackInfo = TrackInfo().apply {
                    val trackInfoModel = data["trackInfoModel"]
                    if (trackInfoModel is JsonObject) {
                        expoData = JsonConverterUtil.getString(trackInfoModel, "exposeInfo")
                        clickData = JsonConverterUtil.getString(trackInfoModel, "clickInfo")
                    }
                }
            }
        }
        return filter
    }

    /**
     * Builds one group from an "sns" entry. The entry's own "title" is only a default: the row
     * title's name or the province name replaces it when present.
     */
    private fun convertPropertyGroup(sn: JsonObject): PropertyGroup {
        val group = PropertyGroup()
        group.title = JsonConverterUtil.getString(sn, "title")
        // snRows[0]
        val snRows = sn["snRows"]
        if (snRows is JsonArray && snRows.size > 0) {
            val snRow = snRows[0]
            if (snRow is JsonObject) {
                val srType = JsonConverterUtil.getString(snRow, "type")
                // The key comes from the mapping by row type and is null for a type the mapping
                // lacks. "catflat" is the only type that starts as single choice, though a price
                // range child switches the group to single choice further down.
                group.key = ParamConstants.FILTER_KEY_MAPPING[srType]
                if ("catflat" == srType) {
                    group.selectMode = SelectMode.SINGLE_CHOICE
                } else {
                    group.selectMode = SelectMode.MULTIPLE_CHOICE
                }
                val title = snRow["title"]
                if (title is JsonObject) {
                    group.value  = JsonConverterUtil.getString(title, "id")
                    // For "multi_meta_id" the group title comes from the optional "province"
                    // object instead, while the row title's name and unit fill the header fields.
                    if (srType == "multi_meta_id") {
                        (snRow["province"] as? JsonObject)?.let {
                            group.title = JsonConverterUtil.getString(it, "name")
                        }
                        group.multiType = srType
                        group.headerName = JsonConverterUtil.getString(title, "name")
                        group.headerLinkUrl = JsonConverterUtil.getString(title, "unit")
                    } else {
                        group.title = JsonConverterUtil.getString(title, "name")
                    }
                }
                val children = snRow["children"]
                if (children is JsonArray) {
                    children.forEachIndexed { index, child ->
                        if (child is JsonObject) {
                            var propertyValue = PropertyValue()
                            // A price child whose name contains a dash, such as "10-20", becomes a
                            // range option. Other price children at index 0 or 1 are treated as
                            // the start and end input boxes.
                            if (srType == "price" && JsonConverterUtil.getString(
                                    child,
                                    "name"
                                ).contains('-')
                            ) {
                                propertyValue = InputPricePropertyValue()
                            }
                            propertyValue.selected =
                                JsonConverterUtil.getString(child, "selected") == "true"
                            propertyValue.title = JsonConverterUtil.getString(child, "name")
                            propertyValue.desc =
                                JsonConverterUtil.getString(child, "detailDescription")
                            propertyValue.image = JsonConverterUtil.getString(child, "img")
                            propertyValue.propertyShowStyle =
                                JsonConverterUtil.getString(child, "snDisType")
                            // Every "multi_meta_id" option carries that literal as its group value
                            // rather than the row title's id.
                            if (srType == "multi_meta_id") {
                                propertyValue.groupValue = "multi_meta_id"
                            } else {
                                propertyValue.groupValue = group.value
                            }
                            // The child at index 0 without a dash in its name is the start input.
                            // It gets the "priceStart" key and an empty value, and shows "0"
                            // unless selected. It stays selected only if its kept title is
                            // non-empty and not "0"/"0.0". Example: selected with name "5" stays
                            // selected with title "5", but selected with name "0" becomes
                            // unselected.
                            if (srType == "price" && index == 0 && !(!propertyValue.title.isNullOrEmpty() && propertyValue.title!!.contains(
                                    '-'
                                ))
                            ) {
                                propertyValue.key = "priceStart"
                                propertyValue.value = ""
                                propertyValue.title = if (propertyValue.selected) {
                                    propertyValue.title
                                } else {
                                    "0"
                                }
                                propertyValue.selected =
                                    propertyValue.selected && isEmptyOrZero(propertyValue.title)
                                // Input boxes take their display style from the row's "snDisType",
                                // replacing the child's own style read above.
                                propertyValue.propertyShowStyle =
                                    JsonConverterUtil.getString(snRow, "snDisType")
                            } else if (srType == "price" && index == 1 && !(!propertyValue.title.isNullOrEmpty() && propertyValue.title!!.contains(
                                    '-'
                                ))
                            ) {
                                // Same rules as the start input, for the child at index 1 under
                                // the "priceEnd" key.
                                propertyValue.key = "priceEnd"
                                propertyValue.value = ""
                                propertyValue.title = if (propertyValue.selected) {
                                    propertyValue.title
                                } else {
                                    "0"
                                }
                                propertyValue.selected =
                                    propertyValue.selected && isEmptyOrZero(propertyValue.title)
                                propertyValue.propertyShowStyle =
                                    JsonConverterUtil.getString(snRow, "snDisType")
                            } else if (srType == "quantityBegin") {
                                // The quantity input uses the mapped key rather than a fixed one
                                // and keeps the child's own display style.
                                propertyValue.key = ParamConstants.FILTER_KEY_MAPPING[srType]
                                propertyValue.value = ""
                                propertyValue.title = if (propertyValue.selected) {
                                    propertyValue.title
                                } else {
                                    "0"
                                }
                                propertyValue.selected =
                                    propertyValue.selected && isEmptyOrZero(propertyValue.title)
                            } else {
                                // Any other option submits the child's "id" under the mapped key.
                                propertyValue.key = ParamConstants.FILTER_KEY_MAPPING[srType]
                                propertyValue.value = JsonConverterUtil.getString(child, "id")
                            }
                            // Range options went through the last branch above, and their value is
                            // now replaced by min and max joined with "^". For min "10" and max
                            // "20" the value becomes "10^20". Any such child forces the whole
                            // group to single choice.
                            if (srType == "price" && propertyValue is InputPricePropertyValue) {
                                propertyValue.apply {
                                    priceStart = JsonConverterUtil.getString(child, "min")
                                    priceEnd = JsonConverterUtil.getString(child, "max")
                                    value = "$priceStart^$priceEnd"
                                }
                                group.selectMode = SelectMode.SINGLE_CHOICE
                            }
                            group.propertyValues.add(propertyValue)
                        }
                    }
                }
                // With a second row and type "multi_meta_id", the group built so far becomes the
                // only child of an outer group described by that second row, and the outer group
                // is returned. If that row is not an object, the inner group is returned
                // unchanged.
                if (snRows.size > 1 && srType == "multi_meta_id") {
                    val groups = PropertyGroup()
                    snRows[1].let { snRow ->
                        if (snRow is JsonObject) {
                            val type = JsonConverterUtil.getString(snRow, "type")
                            groups.key = ParamConstants.FILTER_KEY_MAPPING[type]
                            val title = snRow["title"]
                            if (title is JsonObject) {
                                groups.value = JsonConverterUtil.getString(title, "id")
                                groups.title = JsonConverterUtil.getString(title, "name")
                            }
                            groups.propertyValues.add(group)
                            return groups
                        }
                    }
                }
            }
        }
        return group
    }

    // true only for a non-empty value other than "0" / "0.0"
    private fun isEmptyOrZero(number: String?): Boolean {
        // Comparison is on exact strings, so "0.00" or " 0" count as non-zero and return true.
        return if (number == null || number.isEmpty() || number == "0" || number == "0.0") {
            false
        } else {
            true
        }
    }
}
