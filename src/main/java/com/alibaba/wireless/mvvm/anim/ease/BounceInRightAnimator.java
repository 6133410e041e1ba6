/*
 * Slides a view in from the right, starting at measured width plus width. For example, both at 200
 * gives a start of 400. It then bounces through -30 and 10 to 0 while fading in early.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class BounceInRightAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target,
				"translationX", target.getMeasuredWidth() + target.getWidth(),
				-30, 10, 0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1,
				1);
		getEaseAnimateProxy().playTogether(translationX, alpha);
	}

}
