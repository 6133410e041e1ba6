/*
 * Drops a view in from one view-height above its place. It overshoots 30 px below, rebounds 10 px
 * above and settles at 0, with alpha reaching full in the first third.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class BounceInDownAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1,
				1);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,
				"translationY", -target.getHeight(), 30, -10, 0);
		getEaseAnimateProxy().playTogether(alpha, translationY);
	}

}
