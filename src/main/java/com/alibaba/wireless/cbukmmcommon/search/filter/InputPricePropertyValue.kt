/*
 * Models a typed-in price range as a filter option, keeping the raw start and end bounds beside
 * the inherited value and title built from them. The three-argument constructor and update both
 * rebuild value as start^end and pick a title from which bounds are filled in. Clone, equals and
 * hashCode carry the two bounds along with the inherited fields, so copies and comparisons include
 * the range.
 */
package com.alibaba.wireless.cbukmmcommon.search.filter

class InputPricePropertyValue : PropertyValue {
    
    var priceStart: String? = null
    var priceEnd: String? = null
    
    constructor() : super()
    
    /**
     * Sets only the bounds; value and title stay unset until update runs, and key and groupValue
     * are set only by the three-argument constructor.
     */
    constructor(priceStart: String?, priceEnd: String?) : super() {
        this.priceStart = priceStart
        this.priceEnd = priceEnd
    }
    
    constructor(
        priceStart: String?,
        priceEnd: String?,
        selected: Boolean
    ) : this(priceStart, priceEnd) {
        this.key = "inputPrice"
        // The bounds are joined with a caret, so start "10" and end "50" give value "10^50".
        this.value = priceStart + "^" + priceEnd
        // The title depends on which bounds are non-empty: start empty and end "50" gives "￥50以下",
        // start "10" and end empty gives "￥10以上", and both set gives "￥10-￥50".
        this.title = if (priceStart.isNullOrEmpty() && priceEnd.isNullOrEmpty().not()) {
            "\uffe5${priceEnd}以下"
        } else if (priceStart.isNullOrEmpty().not() && priceEnd.isNullOrEmpty()) {
            "\uffe5${priceStart}以上"
        } else {
            "\uffe5$priceStart-\uffe5$priceEnd"
        }
        this.selected = selected
        this.groupValue = "price"
    }
    
    fun update(priceStart: String?, priceEnd: String?) {
        this.priceStart = priceStart
        this.priceEnd = priceEnd
        // Unlike the three-argument constructor, update leaves key, groupValue and selected as
        // they were.
        this.value = priceStart + "^" + priceEnd
        this.title = if (priceStart.isNullOrEmpty() && priceEnd.isNullOrEmpty().not()) {
            "\uffe5${priceEnd}以下"
        } else if (priceStart.isNullOrEmpty().not() && priceEnd.isNullOrEmpty()) {
            "\uffe5${priceStart}以上"
        } else {
            "\uffe5$priceStart-\uffe5$priceEnd"
        }
    }
    
    override fun clone(): InputPricePropertyValue {
        val it = this
        // Builds the copy with the no-argument constructor, so only the fields assigned below are
        // carried over.
        return InputPricePropertyValue().apply {
            key = it.key
            value = it.value
            title = it.title
            image = it.image
            desc = it.desc
            groupValue = it.groupValue
            selected = it.selected
            isExposed = it.isExposed
            propertyShowStyle = it.propertyShowStyle
            priceStart = it.priceStart
            priceEnd = it.priceEnd
        }
    }
    
    override fun equals(other: Any?): Boolean {
        return when {
            other !is InputPricePropertyValue -> false
            !super.equals(other) -> false
            other.priceStart != priceStart -> false
            other.priceEnd != priceEnd -> false
            else -> true
        }
    }
    
    /**
     * Folds in the same two bounds that equals compares, using 31 as the multiplier and 0 for a
     * null bound, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var res = super.hashCode()
        res = 31 * res + (priceStart?.hashCode() ?: 0)
        res = 31 * res + (priceEnd?.hashCode() ?: 0)
        return res
    }
    
    override fun toString(): String {
        return "InputPricePropertyValue(key=$key, value=$value, title=$title, image=$image, desc=$desc, groupValue=$groupValue, selected=$selected, isExposed=$isExposed, propertyShowStyle=$propertyShowStyle, priceStart=$priceStart, priceEnd=$priceEnd)"
    }
}
