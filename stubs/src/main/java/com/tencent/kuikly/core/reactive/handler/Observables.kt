// Stand-in for the Kuikly core reactive delegates: observable properties and lists whose readers re-run on change.
package com.tencent.kuikly.core.reactive.handler

import com.tencent.kuikly.core.base.PagerScope
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.Signal
import com.tencent.kuikly.core.reactive.collection.ObservableList
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObservableProperty<T>(private var value: T) : ReadWriteProperty<Any?, T> {
    private val signal = Signal()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        signal.read()
        return value
    }

    /** Setting an equal value changes nothing. */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (this.value == value) return
        this.value = value
        signal.changed()
    }
}

class ObservableListProperty<T> : ReadWriteProperty<Any?, ObservableList<T>> {
    private var list = ObservableList<T>()

    override fun getValue(thisRef: Any?, property: KProperty<*>): ObservableList<T> = list

    /** A new list takes the old one's place in what reads it. */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: ObservableList<T>) {
        list.clear()
        list.addAll(value)
    }
}

fun <T> observable(init: T): ObservableProperty<T> = ObservableProperty(init)

fun <T> observable(mode: ObservableThreadSafetyMode, init: T): ObservableProperty<T> = ObservableProperty(init)

fun <T> observable(scope: PagerScope, mode: ObservableThreadSafetyMode, init: T): ObservableProperty<T> = ObservableProperty(init)

fun <T> observableList(): ObservableListProperty<T> = ObservableListProperty()

fun <T> observableList(mode: ObservableThreadSafetyMode): ObservableListProperty<T> = ObservableListProperty()

fun <T> observableList(scope: PagerScope, mode: ObservableThreadSafetyMode): ObservableListProperty<T> = ObservableListProperty()
