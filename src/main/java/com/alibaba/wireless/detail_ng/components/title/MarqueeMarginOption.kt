/*
 * Holds the measurements needed to lay out a marquee title: the height and width of a single line,
 * the total text width, the extra height of the box, the line count and the extra spacing between
 * lines. Callers set and read each value through plain accessors, and isOptionAvailable tells them
 * whether enough has been filled in to use the option.
 */
package com.alibaba.wireless.detail_ng.components.title

class MarqueeMarginOption {
    /**
     * 单行的高度
     */
    @JvmField var singleLineHeight: Int? = null

    /**
     * 文本一行的宽度
     */
    @JvmField var singleLineWidth: Int? = null

    /**
     * 文本占用的总的宽度
     */
    @JvmField var totalWidth: Int? = null

    /**
     * 文本框额外占用的高度
     */
    @JvmField var extraHeight: Int? = null

    /**
     * 文本显示的行数
     */
    @JvmField var lines: Int? = 1

    /**
     * 两行间的额外高度
     */
    private var lineSpacingExtra = 0f

    fun getSingleLineHeight(): Int? {
        return singleLineHeight
    }

    fun setSingleLineHeight(singleLineHeight: Int?) {
        this.singleLineHeight = singleLineHeight
    }

    fun getSingleLineWidth(): Int? {
        return singleLineWidth
    }

    fun setSingleLineWidth(singleLineWidth: Int?) {
        this.singleLineWidth = singleLineWidth
    }

    fun getTotalWidth(): Int? {
        return totalWidth
    }

    fun setTotalWidth(totalWidth: Int?) {
        this.totalWidth = totalWidth
    }

    fun getExtraHeight(): Int? {
        return extraHeight
    }

    fun setExtraHeight(extraHeight: Int?) {
        this.extraHeight = extraHeight
    }

    fun getLines(): Int? {
        return lines
    }

    fun setLines(lines: Int?) {
        this.lines = lines
    }

    fun getLineSpacingExtra(): Float {
        return lineSpacingExtra
    }

    fun setLineSpacingExtra(lineSpacingExtra: Float) {
        this.lineSpacingExtra = lineSpacingExtra
    }

    /**
     * True only when the height, the single-line width and the total width are all non-null and
     * above zero, and lines is at least 1; extraHeight and lineSpacingExtra are not checked. A
     * fresh instance returns false, because lines defaults to 1 but the widths and the height
     * start as null.
     */
    fun isOptionAvailable(): Boolean {
        return singleLineHeight != null && singleLineHeight!! > 0
                && singleLineWidth != null && singleLineWidth!! > 0
                && totalWidth != null && totalWidth!! > 0
                && lines != null && lines!! >= 1
    }


}
