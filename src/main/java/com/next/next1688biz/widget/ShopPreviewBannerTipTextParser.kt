/*
 * Splits a tip string containing simple HTML into display segments: plain text, styled span text
 * and images. parse scans for span and img tags in order. It turns the cleaned text between
 * matches into plain segments and converts each match into its own segment. Any segment whose text
 * cleans to empty is dropped. Span colors come from inline style hex values, and image sizes come
 * from their attributes, with a default of 12.
 */
package com.next.next1688biz.widget

import com.tencent.kuikly.core.base.Color

object ShopPreviewBannerTipTextParser {
    private const val DEFAULT_IMAGE_SIZE = 12f
    private val defaultTextColor = Color(0xFF34313A)
    /**
     * Group 1 holds the span attributes, group 2 the span content and group 3 the img attributes.
     * The content group is lazy, so the first closing span ends it. An img may or may not be
     * self-closed.
     */
    private val tagRegex = Regex(
        "<span\\b([^>]*)>([\\s\\S]*?)</span>|<img\\b([^>]*)/?>",
        RegexOption.IGNORE_CASE,
    )
    private val colorRegex = Regex(
        "color\\s*:\\s*(#[0-9a-fA-F]{8}|#[0-9a-fA-F]{6})",
        RegexOption.IGNORE_CASE,
    )
    private val boldRegex = Regex("font-weight\\s*:\\s*(bold|600)", RegexOption.IGNORE_CASE)

    fun parse(tipText: String): List<TipTextSegment> {
        if (tipText.isEmpty()) {
            return emptyList()
        }
        val segments = mutableListOf<TipTextSegment>()
        var cursor = 0
        for (match in tagRegex.findAll(tipText)) {
            // Text between the previous match and this one becomes a plain segment with the
            // default styling.
            addPlainText(segments, tipText.substring(cursor, match.range.first))
            buildTagSegment(match)?.let(segments::add)
            // range.last is inclusive, so the next slice starts just after the tag.
            cursor = match.range.last + 1
        }
        // This takes the text after the last tag. With no tags at all, the whole string becomes
        // one plain segment.
        addPlainText(segments, tipText.substring(cursor))
        return segments
    }

    private fun addPlainText(
        segments: MutableList<TipTextSegment>,
        text: String,
    ) {
        val displayText = cleanHtmlText(text).takeIf { it.isNotEmpty() } ?: return
        segments += TipTextSegment(text = displayText)
    }

    // 将正则命中的一段标签转换为对应的展示片段。
    private fun buildTagSegment(match: MatchResult): TipTextSegment? {
        val attributes = match.groupValues[1]
        val content = match.groupValues[2]
        val imageAttributes = match.groupValues[3]
        return when {
            // A span with empty content, such as <span></span>, also has an empty group 3, so it
            // falls to the else branch and yields null.
            content.isNotEmpty() -> buildSpanSegment(content, attributes)
            imageAttributes.isNotEmpty() -> buildImageSegment(imageAttributes)
            else -> null
        }
    }

    // 将 span 标签转换为带颜色和粗体属性的文字片段。
    private fun buildSpanSegment(
        content: String,
        attributes: String,
    ): TipTextSegment? {
        val text = cleanHtmlText(content).takeIf { it.isNotEmpty() } ?: return null
        return TipTextSegment(
            text = text,
            textColor = parseStyleColor(attributes),
            isBold = boldRegex.containsMatchIn(attributes),
        )
    }

    // 将 img 标签转换为图片片段，尺寸缺失时使用默认尺寸。
    private fun buildImageSegment(attributes: String): TipTextSegment? {
        val imageUrl = parseHtmlAttribute(attributes, "src").takeIf { it.isNotEmpty() } ?: return null
        return TipTextSegment(
            imageUrl = imageUrl,
            imageWidth = parseHtmlFloatAttribute(attributes, "width"),
            imageHeight = parseHtmlFloatAttribute(attributes, "height"),
        )
    }

    private fun parseStyleColor(style: String): Color {
        // Without a color in the style, the default text color is used. The 8-digit alternative is
        // tried first, so an 8-digit value is not cut down to 6.
        val colorText = colorRegex.find(style)?.groupValues?.getOrNull(1) ?: return defaultTextColor
        val normalizedHex = colorText
            .removePrefix("#")
            .let { hex -> if (hex.length == 6) "FF$hex" else hex }
        return normalizedHex.toLongOrNull(16)?.let(::Color) ?: defaultTextColor
    }

    private fun parseHtmlAttribute(attributes: String, name: String): String {
        // Matches name="value" or name='value', ignoring case and spaces around the equals sign.
        val attrRegex = Regex(
            "${Regex.escape(name)}\\s*=\\s*[\"']([^\"']*)[\"']",
            RegexOption.IGNORE_CASE,
        )
        return attrRegex.find(attributes)?.groupValues?.getOrNull(1).orEmpty()
    }

    private fun parseHtmlFloatAttribute(attributes: String, name: String): Float {
        // Missing or non-numeric values, such as width="auto", fall back to 12.
        return parseHtmlAttribute(attributes, name).toFloatOrNull() ?: DEFAULT_IMAGE_SIZE
    }

    private fun cleanHtmlText(text: String): String {
        // Strips any remaining tags, then decodes four entities. &amp; is decoded last, so
        // &amp;lt; becomes &lt; rather than <.
        return text.replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
    }
}
