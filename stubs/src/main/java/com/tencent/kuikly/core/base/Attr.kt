// Stand-in for the Kuikly core attributes: each call records a named value on its view's node (the host reads text, src, visibility, flexDirection, colours); no layout is computed.
package com.tencent.kuikly.core.base

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.layout.FlexPositionType

open class Attr {
    internal lateinit var view: DeclarativeBaseView<*, *>

    protected fun set(key: String, value: Any?) = view.setProp(key, value)

    fun width(value: Float) = set("width", value)
    fun height(value: Float) = set("height", value)
    fun size(width: Float, height: Float) {
        width(width)
        height(height)
    }
    fun maxWidth(value: Float) = set("maxWidth", value)
    fun maxHeight(value: Float) = set("maxHeight", value)
    fun flex(value: Float) = set("flex", value)
    fun alignSelfCenter() = set("alignSelf", FlexAlign.CENTER)

    fun margin(top: Float, left: Float, bottom: Float, right: Float) {
        marginTop(top)
        marginLeft(left)
        marginBottom(bottom)
        marginRight(right)
    }
    fun marginTop(value: Float) = set("marginTop", value)
    fun marginLeft(value: Float) = set("marginLeft", value)
    fun marginBottom(value: Float) = set("marginBottom", value)
    fun marginRight(value: Float) = set("marginRight", value)

    fun padding(all: Float) = padding(all, all, all, all)
    fun padding(top: Float, left: Float, bottom: Float, right: Float) {
        paddingTop(top)
        paddingLeft(left)
        paddingBottom(bottom)
        paddingRight(right)
    }
    fun paddingTop(value: Float) = set("paddingTop", value)
    fun paddingLeft(value: Float) = set("paddingLeft", value)
    fun paddingBottom(value: Float) = set("paddingBottom", value)
    fun paddingRight(value: Float) = set("paddingRight", value)

    fun positionType(value: FlexPositionType) = set("positionType", value)
    fun top(value: Float) = set("top", value)
    fun left(value: Float) = set("left", value)
    fun bottom(value: Float) = set("bottom", value)
    fun right(value: Float) = set("right", value)
    fun absolutePosition(top: Float = Float.NaN, left: Float = Float.NaN, bottom: Float = Float.NaN, right: Float = Float.NaN) {
        positionType(FlexPositionType.ABSOLUTE)
        if (!top.isNaN()) top(top)
        if (!left.isNaN()) left(left)
        if (!bottom.isNaN()) bottom(bottom)
        if (!right.isNaN()) right(right)
    }
    fun absolutePositionAllZero() = absolutePosition(0f, 0f, 0f, 0f)
    fun zIndex(value: Int) = set("zIndex", value)

    fun backgroundColor(value: Color) = set("backgroundColor", value)
    fun backgroundColor(value: Long) = backgroundColor(Color(value))
    fun backgroundLinearGradient(direction: Direction, vararg stops: ColorStop) =
        set("backgroundLinearGradient", listOf(direction) + stops)
    fun borderRadius(value: Float) = set("borderRadius", value)
    fun borderRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) =
        set("borderRadius", listOf(topLeft, topRight, bottomLeft, bottomRight))
    fun border(value: Border) = set("border", value)
    fun opacity(value: Float) = set("opacity", value)
    fun visibility(value: Boolean) = set("visibility", value)
    /**
     * The value argument is ignored in this stub, and the animation is only stored as a prop,
     * unlike Kuikly, where the animation plays when that value changes.
     */
    fun animate(animation: Animation, value: Any?) = set("animation", animation)
}

/** Attributes of a view that lays out children (a flex container). */
open class ContainerAttr : Attr() {
    fun flexDirection(value: FlexDirection) = set("flexDirection", value)
    fun flexDirectionRow() = flexDirection(FlexDirection.ROW)
    fun flexDirectionColumn() = flexDirection(FlexDirection.COLUMN)
    fun justifyContent(value: FlexJustifyContent) = set("justifyContent", value)
    fun justifyContentCenter() = justifyContent(FlexJustifyContent.CENTER)
    fun justifyContentSpaceBetween() = justifyContent(FlexJustifyContent.SPACE_BETWEEN)
    fun alignItems(value: FlexAlign) = set("alignItems", value)
    fun alignItemsCenter() = alignItems(FlexAlign.CENTER)
    fun allCenter() {
        justifyContentCenter()
        alignItemsCenter()
    }
}

/** A view's handlers by event name. */
open class Event {
    internal lateinit var view: DeclarativeBaseView<*, *>

    fun register(name: String, handler: (Any?) -> Unit) {
        view.handlers[name] = handler
    }

    fun click(handler: (Any?) -> Unit) = register("click", handler)
}
