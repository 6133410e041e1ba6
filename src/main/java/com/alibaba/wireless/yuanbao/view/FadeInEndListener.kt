/*
 * Removes the fading snapshot ImageView from the title view when its animation ends or is
 * canceled, so the overlay is taken away either way.
 */
package com.alibaba.wireless.yuanbao.view

import android.animation.Animator
import android.widget.ImageView

class FadeInEndListener(private val titleView: YuanbaoChatTitleView, private val img: ImageView) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        titleView.removeView(img)
    }

    /**
     * Cancel removes the image too, so a stopped animation leaves no overlay behind.
     */
    override fun onAnimationCancel(animation: Animator?) {
        titleView.removeView(img)
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
