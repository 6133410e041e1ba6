/*
 * Spins a view in from -200 degrees to upright about its current pivot while it fades from
 * transparent to opaque.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class RotateInAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation",
				-200, 0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		getEaseAnimateProxy().playTogether(rotation, alpha);
	}

}
