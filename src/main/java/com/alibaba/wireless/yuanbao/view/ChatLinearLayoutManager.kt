/*
 * Makes a LinearLayoutManager report that it cannot scroll in either direction while enableScroll
 * is false; otherwise it defers to the orientation check of the superclass.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout manager whose scrolling can be switched off.
 */
class ChatLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * The flag is read on each scroll query, so a change applies to the next gesture and does not
     * move the current scroll position.
     */
    var enableScroll = true

    override fun canScrollHorizontally(): Boolean {
        if (!enableScroll) {
            return false
        }
        return super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        if (!enableScroll) {
            return false
        }
        return super.canScrollVertically()
    }
}
