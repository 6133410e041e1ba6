/*
 * Scales a view up to 1.1 on both axes at the midpoint of the run and back to 1. It ends at its
 * original size.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class PulseAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f,
				1.1f, 1.0f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f,
				1.1f, 1.0f);
		getEaseAnimateProxy().playTogether(scaleY, scaleX);
	}

}
