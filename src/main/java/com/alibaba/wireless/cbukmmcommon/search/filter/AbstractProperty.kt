package com.alibaba.wireless.cbukmmcommon.search.filter

/**
 * What every filter value has: the request parameter it sets (key = value), what the user sees
 * (title, image, desc, titleIcon, style) and where it came from in the answer. Two properties are
 * equal when key, value and title are.
 */
abstract class AbstractProperty {
    var key: String? = null
    var value: Any? = null
    var title: String? = null
    var image: String? = null
    var desc: String? = null
    var style: PropertyStyle = PropertyStyle()
    var multiType: String? = null
    var headerName: String? = null
    var headerLinkUrl: String? = null
    var id: String? = null
    var snType: String? = null
    var titleIcon: String? = null
    var componentAttribute: Any? = null

    abstract fun clone(): AbstractProperty

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbstractProperty) return false
        return key == other.key && value == other.value && title == other.title
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }
}
