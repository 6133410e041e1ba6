/*
 * A full-size frame that holds one loading drawable, stretched to fill it. show and dismiss switch
 * its visibility directly. dismissWithAnim instead fades it out with an animation resource and
 * sets GONE only when the fade ends.
 */
package com.alibaba.wireless.detail_flow.widge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.alibaba.lite.R

class ODLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val mLoadingImage: ImageView

    /**
     * The image is created and added once, here, so show and dismiss only change visibility and
     * never rebuild it.
     */
    init {
        mLoadingImage = ImageView(context)
        mLoadingImage.scaleType = ImageView.ScaleType.FIT_XY
        mLoadingImage.setImageResource(R.drawable.od_loading)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mLoadingImage.layoutParams = params
        addView(mLoadingImage)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun dismiss() {
        // Only a VISIBLE view is changed, so an INVISIBLE view stays INVISIBLE rather than
        // becoming GONE.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    fun dismissWithAnim() {
        if (visibility == View.VISIBLE) {
            // Cancels any fade still running, so a repeated call restarts the fade rather than
            // stacking a second listener.
            clearAnimation()
            val animation = AnimationUtils.loadAnimation(context, R.anim.coupon_alpha_out)
            // fillAfter is off, so the view is not held at the end state of the animation. Setting
            // GONE in onAnimationEnd is what actually hides it.
            animation.fillAfter = false
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    visibility = View.GONE
                    // The listener detaches itself, so a reused animation object does not hide the
                    // view again.
                    animation?.setAnimationListener(null)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            this.animation = animation
            this.animation.start()
        }
    }

}
