/*
 * Represents a filter group that is itself a PropertyValue and holds child values, so groups can
 * nest and answer the same calls as single options. Selection queries and reset walk the children
 * recursively, and clone deep-copies them. selectMode and isExpand are carried as plain state for
 * callers and take no part in the logic here.
 */
package com.alibaba.wireless.cbukmmcommon.search.filter

class PropertyGroup(
    var selectMode: SelectMode = SelectMode.MULTIPLE_CHOICE,
    var propertyValues: MutableList<PropertyValue> = mutableListOf(),
    var isExpand: Boolean = false
) : PropertyValue() {
    
    override fun clone(): PropertyGroup {
        val item = this
        val propertyValues = mutableListOf<PropertyValue>()
        // Each child is copied through its own clone, so subclasses such as
        // InputPricePropertyValue keep their type and extra fields in the copy.
        item.propertyValues.forEach {
            propertyValues.add(it.clone())
        }
        
        return PropertyGroup(
            selectMode = item.selectMode,
            propertyValues = propertyValues,
            isExpand = item.isExpand
        ).also {
            it.key = item.key
            it.value = item.value
            it.title = item.title
            it.image = item.image
            it.desc = item.desc
            it.style = item.style.clone()
            it.multiType = item.multiType
            it.headerName = item.headerName
            it.headerLinkUrl = item.headerLinkUrl
            it.id = item.id
            it.snType = item.snType
            it.titleIcon = item.titleIcon
            it.componentAttribute = item.componentAttribute
            
            it.groupValue = item.groupValue
            it.selected = item.selected
            it.isExposed = item.isExposed
            it.propertyShowStyle = item.propertyShowStyle
        }
    }
    
    /**
     * Clears the group's own flag first, then every child, which recurses into nested groups.
     */
    override fun reset() {
        super.reset()
        propertyValues.forEach {
            it.reset()
        }
    }
    
    /**
     * Equality is the parent's check plus a type check; the children, selectMode and isExpand are
     * not compared, and hashCode matches by reusing the parent's hash.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is PropertyGroup -> false
            !super.equals(other) -> false
            else -> true
        }
    }
    
    override fun hashCode(): Int {
        return super.hashCode()
    }
    
    /**
     * The group's own selected flag is not consulted, only its children, so a nested group reports
     * true when any descendant is selected.
     */
    override fun hasSelectedValue(): Boolean {
        propertyValues.forEach {
            if (it.hasSelectedValue()) {
                return true
            }
        }
        
        return false
    }
    
    override fun getSelectedValueDesc(): String {
        var desc = ""
        if (hasSelectedValue()) {
            propertyValues.forEach {
                val valueDesc = it.getSelectedValueDesc()
                // A slash is added only when text is already collected and the new part is
                // non-empty: children giving "A", "" and "B" produce "A" after the first two and
                // "A/B" at the end.
                desc = "$desc${if (desc.isNotEmpty() && !valueDesc.isNullOrEmpty()) "/" else ""}$valueDesc"
            }
        }
        return desc
    }
    
    override fun toString(): String {
        return "PropertyGroup(key=$key, value=$value, title=$title, image=$image, desc=$desc, groupValue=$groupValue, selected=$selected, isExposed=$isExposed, propertyShowStyle=$propertyShowStyle, selectMode=$selectMode, propertyValues=$propertyValues, isExpand=$isExpand)"
    }
    
}
