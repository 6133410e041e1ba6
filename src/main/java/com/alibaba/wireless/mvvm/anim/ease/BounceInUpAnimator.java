/*
 * Slides a view up from one measured height below its place. It overshoots 30 px above, rebounds
 * 10 px below and settles at 0, fading in during the first third.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class BounceInUpAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,
				"translationY", target.getMeasuredHeight(), -30, 10, 0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1,
				1);

		getEaseAnimateProxy().playTogether(translationY, alpha);
	}

}
