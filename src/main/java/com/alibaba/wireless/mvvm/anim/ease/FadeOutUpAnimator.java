/*
 * Fades a view out while moving it up by a quarter of its height. For example, a height of 200
 * ends at translationY -50.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FadeOutUpAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,
				"translationY", 0, -target.getHeight() / 4);
		getEaseAnimateProxy().playTogether(alpha, translationY);
	}

}
