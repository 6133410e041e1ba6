package com.alibaba.wireless.detail_nested.view

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A page of the legacy detail's nested scroll container that scrolls by its own list: the
 * container asks the list whether it can still scroll before scrolling itself.
 */
open class LFrameLayout(context: Context) : FrameLayout(context) {
    var recyclerView: RecyclerView? = null
}
