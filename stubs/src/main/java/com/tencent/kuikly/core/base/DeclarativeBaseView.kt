// Stand-in for the Kuikly core view tree: each view is a node with its attributes and event handlers; attr blocks re-run when an observable they read changes.
package com.tencent.kuikly.core.base

import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.reactive.Effect
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

typealias ViewBuilder = ViewContainer<*, *>.() -> Unit

open class BaseObject

interface IPagerId {
    val pagerId: String
}

interface PagerScope : IPagerId

/** An extension value of a page (a module, say), made from the page's id each time it is read. */
class PagerIdLazyImpl<T>(private val creator: (String) -> T) : ReadOnlyProperty<IPagerId, T> {
    override fun getValue(thisRef: IPagerId, property: KProperty<*>): T = creator(thisRef.pagerId)
}

class ViewRef<out T : DeclarativeBaseView<*, *>>(val view: T?)

abstract class DeclarativeBaseView<A : Attr, E : Event> : PagerScope {
    override var pagerId: String = ""
    var parent: ViewContainer<*, *>? = null
        internal set
    /** Attribute values by name, as the last attr block run set them. */
    val props = LinkedHashMap<String, Any?>()
    /** Event handlers by event name ("click", "didAppear", ...). */
    val handlers = LinkedHashMap<String, (Any?) -> Unit>()
    internal val effects = ArrayList<Effect>()

    protected abstract fun createAttr(): A
    protected abstract fun createEvent(): E

    fun attr(init: A.() -> Unit) {
        val attr = createAttr().also { it.view = this }
        effects.add(Effect { attr.init() }.also { it.run() })
    }

    fun event(init: E.() -> Unit) {
        createEvent().also { it.view = this }.init()
    }

    internal fun setProp(key: String, value: Any?) {
        if (props.containsKey(key) && props[key] == value) return
        props[key] = value
        changed()
    }

    /** Tells the page (and so its host) that the tree changed. */
    protected fun changed() {
        var node: DeclarativeBaseView<*, *> = this
        while (true) node = node.parent ?: break
        (node as? Pager)?.treeChanged()
    }

    /** Stops this view's (and its children's) effects when it leaves the tree. */
    internal open fun dispose() {
        effects.forEach { it.dispose() }
        effects.clear()
    }

    /** Runs [animation] to the attributes [init] sets: here they are set at once and [completion] hears it finished. */
    fun animateToAttr(animation: Animation, completion: ((Boolean) -> Unit)?, init: A.() -> Unit) {
        createAttr().also { it.view = this }.init()
        completion?.invoke(true)
    }
}

abstract class ViewContainer<A : ContainerAttr, E : Event> : DeclarativeBaseView<A, E>() {
    val children = ArrayList<DeclarativeBaseView<*, *>>()

    /** Adds [child] to this view, then builds it with [init]. */
    fun <T : DeclarativeBaseView<*, *>> addChild(child: T, init: T.() -> Unit) {
        child.pagerId = pagerId
        child.parent = this
        children.add(child)
        child.init()
        changed()
    }

    internal fun removeChildren() {
        children.forEach { it.dispose() }
        children.clear()
        changed()
    }

    override fun dispose() {
        super.dispose()
        children.forEach { it.dispose() }
    }
}
