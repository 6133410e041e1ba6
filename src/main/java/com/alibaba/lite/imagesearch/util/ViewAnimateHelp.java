/*
 * Fades out and hides a visible view.
 */
package com.alibaba.lite.imagesearch.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Helper class which contributes some useful functions to animate Android Views.
 */
public class ViewAnimateHelp {

    /**
     * Acts only on a visible view: disables it, starts a 400 ms alpha fade from 1 to 0, then sets
     * it GONE straight away. Nothing here re-enables the view afterwards.
     */
    public static void fadeOut(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setEnabled(false);
            final Animation hyperspaceJumpAnimation = new AlphaAnimation(1F, 0F);
            hyperspaceJumpAnimation.setDuration(400);
            v.startAnimation(hyperspaceJumpAnimation);
            v.setVisibility(View.GONE);
        }

    }

}
