/*
 * Swings a view in about its vertical axis from 90 degrees through -15 and 15 to 0. Alpha rises in
 * even steps from 0.25 to 1 on the same keyframes.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FlipYAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator rotationY = ObjectAnimator.ofFloat(target, "rotationY",
				90, -15, 15, 0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", .25f,
				.5f, .75f, 1f);
		getEaseAnimateProxy().playTogether(rotationY, alpha);
	}

}
