// Stand-in for the Kuikly core directives: vif/velseif/velse, vfor/vforIndex and vbind nodes build their children again when what their condition, list or value reads changes.
package com.tencent.kuikly.core.directives

import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.Effect
import com.tencent.kuikly.core.reactive.ReactiveObserver
import com.tencent.kuikly.core.reactive.collection.ObservableList

/** A node the host lays out as its children alone. */
abstract class DirectivesView : ViewContainer<ContainerAttr, Event>() {
    override fun createAttr() = ContainerAttr()
    override fun createEvent() = Event()

    /** Runs [read] as an effect; each time it runs, the children are built again by [build] (which itself is not watched). */
    protected fun <T> bind(read: () -> T, build: (T) -> Unit) {
        effects.add(Effect {
            val value = read()
            ReactiveObserver.untracked {
                removeChildren()
                build(value)
            }
        }.also { it.run() })
    }
}

/** One branch of a vif/velseif/velse chain: shown when its condition holds and no earlier branch's does. */
class ConditionView(private val condition: () -> Any?, private val previous: ConditionView?) : DirectivesView() {
    internal fun holds(): Boolean = previous?.anyHolds() != true && condition() == true

    private fun anyHolds(): Boolean = condition() == true || previous?.anyHolds() == true

    internal fun start(init: ConditionView.() -> Unit) = bind({ holds() }) { if (it) init() }
}

class LoopDirectivesView : DirectivesView() {
    internal fun <T> start(list: () -> ObservableList<T>, item: LoopDirectivesView.(T, Int, Int) -> Unit) =
        bind({ list().toList() }) { items -> items.forEachIndexed { index, it -> item(it, index, items.size) } }
}

class BindDirectivesView : DirectivesView() {
    internal fun start(value: () -> Any?, init: BindDirectivesView.() -> Unit) = bind(value) { init() }
}

fun ViewContainer<*, *>.vif(condition: () -> Any, init: ConditionView.() -> Unit) =
    addChild(ConditionView(condition, null)) { start(init) }

private fun ViewContainer<*, *>.lastCondition(): ConditionView =
    children.lastOrNull() as? ConditionView ?: throw IllegalStateException("velseif/velse must follow vif")

fun ViewContainer<*, *>.velseif(condition: () -> Any, init: ConditionView.() -> Unit) =
    addChild(ConditionView(condition, lastCondition())) { start(init) }

fun ViewContainer<*, *>.velse(init: ConditionView.() -> Unit) =
    addChild(ConditionView({ true }, lastCondition())) { start(init) }

fun <T> ViewContainer<*, *>.vfor(list: () -> ObservableList<T>, item: LoopDirectivesView.(T) -> Unit) =
    addChild(LoopDirectivesView()) { start(list) { it, _, _ -> item(it) } }

fun <T> ViewContainer<*, *>.vforIndex(list: () -> ObservableList<T>, item: LoopDirectivesView.(T, Int, Int) -> Unit) =
    addChild(LoopDirectivesView()) { start(list, item) }

fun ViewContainer<*, *>.vbind(value: () -> Any?, init: BindDirectivesView.() -> Unit) =
    addChild(BindDirectivesView()) { start(value, init) }
