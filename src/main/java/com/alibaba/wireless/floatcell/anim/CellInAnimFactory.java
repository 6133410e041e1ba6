package com.alibaba.wireless.floatcell.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.alibaba.wireless.actwindow.anim.AnimFactory;

/**
 * A float cell's entry: it fades in while growing from 80% to full size in 250 ms. The orientation
 * is not used; a null target gives a 0 ms no-op.
 */
public class CellInAnimFactory extends AnimFactory {
    @Override
    public Animator create(View animTarget, String orientation) {
        if (animTarget == null) {
            return ObjectAnimator.ofFloat(1).setDuration(0);
        }
        return ObjectAnimator.ofPropertyValuesHolder(animTarget,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f)).setDuration(250);
    }
}
