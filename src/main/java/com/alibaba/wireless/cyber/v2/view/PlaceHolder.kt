/*
 * A FrameLayout fallback item view. It matches the parent's width, wraps its height and optionally
 * holds one given content view.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alibaba.wireless.cyber.v2.model.Component

/**
 * 占位组件：里面存放真实的内容
 */
class PlaceHolder(
    context: Context,
    val component: Component? = null,
    val content: View? = null,
) : FrameLayout(context) {

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        if (content != null) {
            addView(content)
        }
    }

}
