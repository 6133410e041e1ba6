/*
 * Click listener that forwards a click to onDebouncedClick only when more than interval
 * milliseconds have passed since the last forwarded click.
 */
package com.alibaba.lite.common

import android.view.View

abstract class OnDebouncedClickListener(private val interval: Long = 1000L) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View)
}
