// Stand-in for the Kuikly core Image: an image node with its source; the host shows a placeholder (nothing is fetched).
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer

class ImageAttr : Attr() {
    fun src(value: String) = set("src", value)
    fun resizeCover() = set("resize", "cover")
    fun tintColor(value: Color) = set("tintColor", value)
}

class ImageView : DeclarativeBaseView<ImageAttr, Event>() {
    override fun createAttr() = ImageAttr()
    override fun createEvent() = Event()
}

fun ViewContainer<*, *>.Image(init: ImageView.() -> Unit) = addChild(ImageView(), init)
