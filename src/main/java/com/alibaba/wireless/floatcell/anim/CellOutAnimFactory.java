package com.alibaba.wireless.floatcell.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.alibaba.wireless.actwindow.anim.AnimFactory;

/**
 * A float cell's exit: it fades out while shrinking to 80% in 200 ms. A null target gives a 0 ms
 * no-op.
 */
public class CellOutAnimFactory extends AnimFactory {
    @Override
    public Animator create(View animTarget, String orientation) {
        if (animTarget == null) {
            return ObjectAnimator.ofFloat(1).setDuration(0);
        }
        return ObjectAnimator.ofPropertyValuesHolder(animTarget,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f)).setDuration(200);
    }
}
