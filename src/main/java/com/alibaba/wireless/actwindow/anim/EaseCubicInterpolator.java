/*
 * Eases animation progress along a cubic Bezier curve: getInterpolation bisects for the curve
 * parameter t whose x equals the input, then returns the y at that t.
 */
package com.alibaba.wireless.actwindow.anim;

import android.view.animation.Interpolator;

/**
 * A cubic Bezier easing curve through (0,0), (x1,y1), (x2,y2), (1,1), as in CSS
 * cubic-bezier(x1, y1, x2, y2).
 */
public class EaseCubicInterpolator implements Interpolator {

    /**
     * The loop runs twice this, so the bisection can halve the interval up to 24 times.
     */
    private static final int ITERATIONS = 12;
    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        // Find t with bezierX(t) == input by bisection, then answer bezierY(t).
        float lo = 0f;
        float hi = 1f;
        // The input is the first guess, so a curve whose x grows linearly stops at once.
        float t = input;
        for (int i = 0; i < ITERATIONS * 2; i++) {
            float x = bezier(t, mX1, mX2);
            // Stopping within 1e-4 of the input is close enough for frame timing.
            if (Math.abs(x - input) < 1e-4f) {
                break;
            }
            if (x < input) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) / 2f;
        }
        return bezier(t, mY1, mY2);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        // Bernstein form with end points 0 and 1; e.g. t=0.5, p1=0.25, p2=0.75 gives
        // 0.09375+0.28125+0.125=0.5.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
