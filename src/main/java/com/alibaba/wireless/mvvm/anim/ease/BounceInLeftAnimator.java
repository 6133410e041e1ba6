/*
 * Slides a view in from one width to the left. It overshoots 30 px right, rebounds 10 px left and
 * settles at 0, fading fully in during the first third.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class BounceInLeftAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target,
				"translationX", -target.getWidth(), 30, -10, 0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1,
				1);
		getEaseAnimateProxy().playTogether(translationX, alpha);
	}

}
