/*
 * Holds one address selection as optional id/name pairs from country down to street. displayText
 * joins whichever names are set, in that order, with spaces. toMap exposes all ten fields under
 * their property names and keeps the null values.
 */
package com.alibaba.lite.dialog

/**
 * 地址选择结果数据类
 */
data class AddressResult(
    val countryId: String? = null,
    val countryName: String? = null,
    val provinceId: String? = null,
    val provinceName: String? = null,
    val cityId: String? = null,
    val cityName: String? = null,
    val districtId: String? = null,
    val districtName: String? = null,
    val streetId: String? = null,
    val streetName: String? = null
) {
    /**
     * 获取显示文本
     */
    fun displayText(): String {
        // Null levels are skipped, not blanked: province "A" and city "B" alone give "A B", and
        // all nulls give an empty string.
        return listOfNotNull(countryName, provinceName, cityName, districtName, streetName)
            .joinToString(" ")
    }
    
    /**
     * 转换为 Map
     */
    fun toMap(): Map<String, String?> {
        return mapOf(
            "countryId" to countryId,
            "countryName" to countryName,
            "provinceId" to provinceId,
            "provinceName" to provinceName,
            "cityId" to cityId,
            "cityName" to cityName,
            "districtId" to districtId,
            "districtName" to districtName,
            "streetId" to streetId,
            "streetName" to streetName
        )
    }
}
