/*
 * Base filter option that adds grouping, selection, exposure and show-style state to the fields
 * inherited from AbstractProperty. Subclasses override hasSelectedValue, getSelectedValueDesc,
 * reset and clone. In this base class those methods read or clear the single selected flag.
 */
package com.alibaba.wireless.cbukmmcommon.search.filter

open class PropertyValue(
    _groupValue: Any? = null,
    _isSelected: Boolean = false,
    _isExposed: Boolean = false,
    _propertyShowStyle: String? = null
) : AbstractProperty() {
    
    /** 属性值隶属group对象，用于在多选模式下快速判断 */
    var groupValue: Any? = null
    
    /** 是否处理选中状态 */
    var selected: Boolean = false
    
    /** 属性值是否处于曝光状态 */
    var isExposed: Boolean = false
    
    /** 属性值状态 */
    var propertyShowStyle: String? = _propertyShowStyle
    
    /**
     * Copies the constructor arguments into the mutable properties so callers can set them at
     * construction and change them later.
     */
    init {
        groupValue = _groupValue
        selected = _isSelected
        isExposed = _isExposed
        propertyShowStyle = _propertyShowStyle
    }
    
    /**
     * Every field is assigned directly, except style, which is copied through its own clone.
     */
    override fun clone(): PropertyValue {
        return PropertyValue().also {
            it.key = key
            it.value = value
            it.title = title
            it.image = image
            it.desc = desc
            it.style = style.clone()
            it.multiType = multiType
            it.headerName = headerName
            it.headerLinkUrl = headerLinkUrl
            it.id = id
            it.snType = snType
            it.titleIcon = titleIcon
            it.componentAttribute = componentAttribute
            
            it.groupValue = groupValue
            it.selected = selected
            it.isExposed = isExposed
            it.propertyShowStyle = propertyShowStyle
        }
    }
    
    open fun hasSelectedValue(): Boolean {
        return selected
    }
    
    /**
     * PropertyGroup joins these results with slashes, so an unselected value adds the empty
     * string.
     */
    open fun getSelectedValueDesc(): String? {
        return if (hasSelectedValue()) {
            title
        } else {
            ""
        }
    }
    
    open fun reset() {
        selected = false
    }
    
    /**
     * Adds groupValue to the parent's check; selected, isExposed and propertyShowStyle are not
     * compared here.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is PropertyValue -> false
            !super.equals(other) -> false
            other.groupValue != groupValue -> false
            else -> true
        }
    }
    
    /**
     * Uses the usual 31 multiplier over the parent's hash, with 0 for a null groupValue, matching
     * the fields equals compares.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (groupValue?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return "PropertyValue(key=$key, value=$value, title=$title, image=$image, desc=$desc, groupValue=$groupValue, selected=$selected, isExposed=$isExposed, propertyShowStyle=$propertyShowStyle)"
    }
    
}
