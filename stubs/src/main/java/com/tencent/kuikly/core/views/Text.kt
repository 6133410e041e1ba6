// Stand-in for the Kuikly core Text and RichText: text nodes (a rich text holds its text and image spans), shown by the host as text.
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer

open class TextAttr : Attr() {
    fun text(value: String) = set("text", value)
    fun fontSize(value: Float) = set("fontSize", value)
    fun color(value: Color) = set("color", value)
    fun color(value: Long) = color(Color(value))
    fun fontWeight400() = set("fontWeight", 400)
    fun fontWeight500() = set("fontWeight", 500)
    fun fontWeight600() = set("fontWeight", 600)
    fun fontWeightBold() = set("fontWeight", 700)
    fun lines(value: Int) = set("lines", value)
    fun textOverFlowTail() = set("textOverFlow", "tail")
    fun textAlignCenter() = set("textAlign", "center")
}

class TextView : DeclarativeBaseView<TextAttr, Event>() {
    override fun createAttr() = TextAttr()
    override fun createEvent() = Event()
}

fun ViewContainer<*, *>.Text(init: TextView.() -> Unit) = addChild(TextView(), init)

/** A rich text's parts, in order: each a text span or an image span. */
class RichTextView : DeclarativeBaseView<TextAttr, Event>() {
    val spans = ArrayList<Any>()

    override fun createAttr() = TextAttr()
    override fun createEvent() = Event()

    /** The text of its text spans, joined. */
    val text: String
        get() = spans.filterIsInstance<TextSpan>().joinToString("") { it.text }
}

class TextSpan {
    var text = ""
        private set
    var color: Color? = null
        private set
    var fontWeight = 400
        private set

    fun text(value: String) {
        text = value
    }

    fun color(value: Color) {
        color = value
    }

    fun fontWeight400() {
        fontWeight = 400
    }

    fun fontWeight600() {
        fontWeight = 600
    }
}

class ImageSpanNode {
    var src = ""
        private set

    fun src(value: String) {
        src = value
    }

    fun size(width: Float, height: Float) {
    }
}

fun ViewContainer<*, *>.RichText(init: RichTextView.() -> Unit) = addChild(RichTextView(), init)

fun RichTextView.Span(init: TextSpan.() -> Unit) {
    spans.add(TextSpan().apply(init))
}

fun RichTextView.ImageSpan(init: ImageSpanNode.() -> Unit) {
    spans.add(ImageSpanNode().apply(init))
}
