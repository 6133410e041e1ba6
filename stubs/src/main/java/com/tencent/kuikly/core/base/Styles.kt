// Stand-in for the Kuikly core style values pages pass to attributes: colours, borders, gradients, animations.
package com.tencent.kuikly.core.base

/** An ARGB colour; Color(rgb, alpha) takes the RGB part of rgb and an alpha from 0 to 1. */
class Color(val value: Long) {
    constructor(rgb: Long, alpha: Float) : this(((alpha * 255).toLong() shl 24) or (rgb and 0xFFFFFF))

    override fun equals(other: Any?) = other is Color && other.value == value

    override fun hashCode() = value.hashCode()

    override fun toString() = "#%08X".format(value)

    companion object {
        val WHITE = Color(0xFFFFFFFF)
        val BLACK = Color(0xFF000000)
        val TRANSPARENT = Color(0L)
    }
}

enum class BorderStyle { SOLID }

class Border(val lineWidth: Float, val lineStyle: BorderStyle, val color: Color)

enum class Direction { TO_TOP }

class ColorStop(val color: Color, val stopIn01: Float)

class Animation(val type: String, val duration: Float) {
    companion object {
        fun linear(duration: Float) = Animation("linear", duration)
        fun easeOut(duration: Float) = Animation("easeOut", duration)
        fun easeInOut(duration: Float) = Animation("easeInOut", duration)
    }
}
