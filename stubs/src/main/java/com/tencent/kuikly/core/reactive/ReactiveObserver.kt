// Stand-in for the Kuikly core reactive state: an effect (an attr block, a vif/vfor/vbind) records the observables it reads and runs again when one of them changes.
package com.tencent.kuikly.core.reactive

/** One observable value or list: the effects that read it. */
class Signal {
    internal val effects = LinkedHashSet<Effect>()

    fun read() {
        ReactiveObserver.current()?.let {
            effects.add(it)
            it.signals.add(this)
        }
    }

    fun changed() {
        for (effect in effects.toList()) effect.run()
    }
}

/** Runs [block] now and again each time a signal it read changes, until disposed. */
class Effect(private val block: () -> Unit) {
    internal val signals = HashSet<Signal>()
    private var disposed = false

    fun run() {
        if (disposed) return
        forget()
        ReactiveObserver.stack.add(this)
        try {
            block()
        } finally {
            ReactiveObserver.stack.removeAt(ReactiveObserver.stack.size - 1)
        }
    }

    fun dispose() {
        disposed = true
        forget()
    }

    private fun forget() {
        for (signal in signals) signal.effects.remove(this)
        signals.clear()
    }
}

object ReactiveObserver {
    internal val stack = ArrayList<Effect?>()

    internal fun current(): Effect? = stack.lastOrNull()

    /** Runs [block] without recording what it reads for the effect that is running. */
    fun <T> untracked(block: () -> T): T {
        stack.add(null)
        try {
            return block()
        } finally {
            stack.removeAt(stack.size - 1)
        }
    }
}
