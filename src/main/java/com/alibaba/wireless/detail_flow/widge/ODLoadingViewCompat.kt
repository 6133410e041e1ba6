/*
 * A touch-absorbing container that creates its loading child when bindData runs. The child is an
 * ODLoadingViewV2 when useNew is true, otherwise an ODLoadingView. show and dismiss act on this
 * container, not on the child.
 */
package com.alibaba.wireless.detail_flow.widge

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class ODLoadingViewCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    var loadingView: ODLoadingView? = null
    var loadingViewV2: ODLoadingViewV2? = null
    /**
     * Read only inside bindData, so it must be set before bindData is called to take effect.
     */
    var useNew = true

    /**
     * 显示Loading
     */
    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * 消失Loading
     */
    fun dismiss() {
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    /**
     * Every call adds another child without removing earlier ones. offerId is used only on the
     * ODLoadingViewV2 path.
     */
    fun bindData(offerId: String?){
        if(useNew){
            loadingViewV2 = ODLoadingViewV2(context)
            loadingViewV2?.bindData(offerId)
            addView(loadingViewV2)
        }else{
            loadingView = ODLoadingView(context)
            addView(loadingView)
        }
    }

    // 消费所有触摸事件，不向下层传递
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

}
