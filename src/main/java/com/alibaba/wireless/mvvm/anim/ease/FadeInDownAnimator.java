/*
 * Fades a view in while moving it down from a quarter of its height above. Integer division
 * truncates, so a height of 10 gives a start of -2.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FadeInDownAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,
				"translationY", -target.getHeight() / 4, 0);
		getEaseAnimateProxy().playTogether(alpha, translationY);
	}

}
