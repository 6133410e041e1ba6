package com.alibaba.wireless.floatcell.anim;

import android.view.animation.Interpolator;

/**
 * Rises past the end by a little and settles back: a damped overshoot used when a float cell pops
 * toward its target.
 */
public class PopBounceInterpolator implements Interpolator {

    private final float mTension;

    public PopBounceInterpolator() {
        this(1.5f);
    }

    public PopBounceInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        // Overshoot curve: (t-1)^2 * ((tension+1)(t-1) + tension) + 1
        float x = t - 1.0f;
        return x * x * ((mTension + 1) * x + mTension) + 1.0f;
    }
}
