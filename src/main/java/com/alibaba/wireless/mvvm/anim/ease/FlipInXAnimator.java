/*
 * Flips a view in around its horizontal axis while fading it in. It does this by adding two
 * property animators to the base class's shared set, which play together.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FlipInXAnimator extends BaseEaseAnimate {
    @Override
    public void prepare(View view) {
        // The keyframes are spread evenly over the set's duration: rotationX swings 90, -15, 15, 0
        // while alpha climbs from 0.25 to 1.
        getEaseAnimateProxy().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]{90.0F, -15.0F, 15.0F, 0.0F}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.25F, 0.5F, 0.75F, 1.0F}));
    }
}
