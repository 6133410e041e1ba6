package com.alibaba.wireless.yuanbao.view

import android.animation.Animator
import android.widget.ImageView

class FadeInEndListener(private val titleView: YuanbaoChatTitleView, private val img: ImageView) :
    Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator?) {

    }

    /**
     * Removing the snapshot on both end and cancel ensures it never remains over the title.
     */
    override fun onAnimationEnd(p0: Animator?) {
        titleView.removeView(img)
    }

    override fun onAnimationCancel(p0: Animator?) {
        titleView.removeView(img)
    }

    override fun onAnimationRepeat(p0: Animator?) {
    }
}
