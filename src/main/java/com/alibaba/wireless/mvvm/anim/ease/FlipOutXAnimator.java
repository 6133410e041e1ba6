/*
 * Turns a view about its horizontal axis from flat to 90 degrees while fading it out, so it ends
 * edge-on and transparent.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FlipOutXAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator rotationX = ObjectAnimator.ofFloat(target, "rotationX",
				0, 90);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
		getEaseAnimateProxy().playTogether(rotationX, alpha);
	}

}
