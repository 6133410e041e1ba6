// Stand-in for the Kuikly core scrolling containers (List, Scroller, PageList): containers of their children; a page list keeps its page index and tells its handler when it moves.
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

open class ListAttr : ContainerAttr() {
    fun bouncesEnable(value: Boolean) = set("bouncesEnable", value)
    fun showScrollerIndicator(value: Boolean) = set("showScrollerIndicator", value)
    fun scrollEnable(value: Boolean) = set("scrollEnable", value)
}

open class ListView<A : ListAttr, E : Event> : ViewContainer<A, E>() {
    @Suppress("UNCHECKED_CAST")
    override fun createAttr() = ListAttr() as A
    @Suppress("UNCHECKED_CAST")
    override fun createEvent() = Event() as E
}

fun ViewContainer<*, *>.List(init: ListView<ListAttr, Event>.() -> Unit) = addChild(ListView(), init)

fun ViewContainer<*, *>.Scroller(init: ListView<ListAttr, Event>.() -> Unit) = addChild(ListView(), init)

class PageListAttr : ListAttr() {
    fun pageDirection(horizontal: Boolean) = set("pageDirection", horizontal)
    fun pageItemWidth(value: Float) = set("pageItemWidth", value)
    fun keepItemAlive(value: Boolean) = set("keepItemAlive", value)
}

class PageListEvent : Event() {
    /** The handler gets {"index": page}. */
    fun pageIndexDidChanged(handler: (Any?) -> Unit) = register("pageIndexDidChanged", handler)
}

class PageListView<A : PageListAttr, E : PageListEvent> : ListView<A, E>() {
    var pageIndex = 0
        private set

    @Suppress("UNCHECKED_CAST")
    override fun createAttr() = PageListAttr() as A
    @Suppress("UNCHECKED_CAST")
    override fun createEvent() = PageListEvent() as E

    fun ref(init: (ViewRef<PageListView<A, E>>) -> Unit) = init(ViewRef(this))

    /**
     * This stub ignores animated and scrolls nothing: it only stores the new index and calls the
     * pageIndexDidChanged handler at once, skipping an unchanged index. Kuikly instead asks the
     * native list to scroll to that page.
     */
    fun scrollToPageIndex(index: Int, animated: Boolean) {
        if (index == pageIndex) return
        pageIndex = index
        handlers["pageIndexDidChanged"]?.invoke(JSONObject().put("index", index))
    }
}

fun ViewContainer<*, *>.PageList(init: PageListView<PageListAttr, PageListEvent>.() -> Unit) = addChild(PageListView(), init)
