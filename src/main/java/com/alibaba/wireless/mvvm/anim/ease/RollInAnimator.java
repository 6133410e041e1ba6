/*
 * Rolls a view in from the left by its width minus its horizontal padding while it rotates from
 * -120 degrees and fades in. For example, width 300 with padding 10 on each side starts at -280.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class RollInAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target,
				"translationX", -target.getWidth()
						+ target.getPaddingRight() + target.getPaddingLeft(), 0);
		ObjectAnimator rotate = ObjectAnimator.ofFloat(target, "rotation", -120,
				0);
		getEaseAnimateProxy().playTogether(alpha, translationX, rotate);
	}

}
