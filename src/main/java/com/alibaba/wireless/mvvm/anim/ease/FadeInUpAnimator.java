/*
 * Fades a view in while moving it up from a quarter of its height below. For example, a height of
 * 200 starts at 50 and ends at 0.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FadeInUpAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,
				"translationY", target.getHeight() / 4, 0);
		getEaseAnimateProxy().playTogether(alpha, translationY);
	}

}
