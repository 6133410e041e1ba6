/*
 * Builds the exit animator for a pop-up's content view, reversing the slide cases of the entrance
 * factory. Each one moves the view in 300 ms from its current top or left by one measured height
 * or width, off the edge it came from. There is no "centerExpand" case, so a centred pop-up gets
 * the zero-length animator and is dismissed with no visible exit motion.
 */
package com.alibaba.wireless.popwindow.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.actwindow.anim.AnimFactory;

public class PopOutAnimFactory extends AnimFactory {
    @Override
    public Animator create(View animTarget, String orientation) {
        // The zero-length fallback still ends, so the end listener in pendingDismiss runs and the
        // dismissal goes ahead.
        if (orientation == null || animTarget == null) {
            return ObjectAnimator.ofFloat(1).setDuration(0);
        }
        switch (orientation) {
            // Leaves the way it came in: y runs from top to top plus height, e.g. 1000 → 1600.
            case "fromBottom":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "y",
                        animTarget.getTop(),
                        animTarget.getTop()+animTarget.getMeasuredHeight()
                ).setDuration(300);
            case "fromTop":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "y",
                        animTarget.getTop(),
                        animTarget.getTop() - animTarget.getMeasuredHeight()
                ).setDuration(300);
            case "fromLeft":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "x",
                        animTarget.getLeft(),
                        animTarget.getLeft() - animTarget.getMeasuredWidth()
                ).setDuration(300);
            case "fromRight":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "x",
                        animTarget.getLeft(),
                        animTarget.getLeft() + animTarget.getMeasuredWidth()
                ).setDuration(300);
            // Includes "centerExpand" and any other unmatched orientation.
            default:
                return ObjectAnimator.ofFloat(1).setDuration(0);
        }
    }
}
