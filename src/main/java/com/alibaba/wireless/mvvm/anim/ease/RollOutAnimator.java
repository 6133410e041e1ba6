/*
 * Rolls a view out to the right by its full width while it rotates 120 degrees clockwise and fades
 * to transparent. ObjectAnimator leaves those end values in place.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class RollOutAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target,
				"translationX", 0, target.getWidth());
		ObjectAnimator rotate = ObjectAnimator.ofFloat(target, "rotation", 0,
				120);
		getEaseAnimateProxy().playTogether(alpha, translationX, rotate);
	}

}
