// Stand-in for the Kuikly core View (a div): a container node whose click handler the host runs on a tap.
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef

open class DivAttr : ContainerAttr()

open class DivEvent : Event()

class DivView : ViewContainer<DivAttr, DivEvent>() {
    override fun createAttr() = DivAttr()
    override fun createEvent() = DivEvent()

    fun ref(init: (ViewRef<DivView>) -> Unit) = init(ViewRef(this))
}

fun ViewContainer<*, *>.View(init: DivView.() -> Unit) = addChild(DivView(), init)
