/*
 * Fades a view in while sliding it from a quarter of its width to the right. For example, a width
 * of 400 starts at 100 and ends at 0.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FadeInRightAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target,
				"translationX", target.getWidth() / 4, 0);
		getEaseAnimateProxy().playTogether(alpha, translationX);
	}

}
