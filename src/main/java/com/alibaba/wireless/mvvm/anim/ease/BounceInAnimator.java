/*
 * Pops a view in. Alpha reaches 1 within the first third of the run, while both scales overshoot
 * from 0.3 to 1.05, dip to 0.9 and settle at 1. The proxy plays all three animators together.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class BounceInAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1,
				1, 1);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", .3f,
				1.05f, .9f, 1);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", .3f,
				1.05f, .9f, 1);

		getEaseAnimateProxy().playTogether(alpha, scaleX, scaleY);
	}

}
