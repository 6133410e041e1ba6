/*
 * Fades a view out while sliding it right by a quarter of its width. For example, a width of 400
 * ends at translationX 100.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FadeOutRightAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(target,
				"translationX", 0, target.getWidth() / 4);
		getEaseAnimateProxy().playTogether(alpha, translationX);
	}

}
