/*
 * Moves the AI float view to EntryManager.AI_MOVED_POSITION_Y on the first pre-draw pass where it
 * is visible, then unregisters itself. Earlier passes change nothing, and every pass lets drawing
 * go ahead.
 */
package com.alibaba.wireless.detail_nested.fragment

import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.wireless.yuanbao.entry.EntryFloatView
import com.alibaba.wireless.yuanbao.entry.EntryManager

class AiFloatPreDrawListener(private val aiFloatView: EntryFloatView) :
    ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        aiFloatView.takeIf { it.visibility == View.VISIBLE }?.let {
            it.viewTreeObserver.removeOnPreDrawListener(this)
            it.y = EntryManager.AI_MOVED_POSITION_Y.toFloat()
        }
        return true
    }

}
