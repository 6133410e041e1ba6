// Stand-in for the Kuikly core timers: callbacks run on the page's (main) thread after a delay in milliseconds.
package com.tencent.kuikly.core.timer

import android.os.Handler
import android.os.Looper

private val handler by lazy { Handler(Looper.getMainLooper()) }
private val timers = HashMap<String, Runnable>()
private var lastId = 0

/** Returns the timer's id, for [clearTimeout]. */
fun setTimeout(pagerId: String, delay: Int, callback: () -> Unit): String {
    val id = "${pagerId}_${++lastId}"
    val task = Runnable {
        timers.remove(id)
        callback()
    }
    timers[id] = task
    handler.postDelayed(task, delay.toLong())
    return id
}

fun clearTimeout(timeoutRef: String) {
    timers.remove(timeoutRef)?.let { handler.removeCallbacks(it) }
}

/** Drops the timers a page set that have not run yet (the page went away). */
internal fun clearTimeouts(pagerId: String) {
    timers.keys.filter { it.startsWith("${pagerId}_") }.forEach { clearTimeout(it) }
}
