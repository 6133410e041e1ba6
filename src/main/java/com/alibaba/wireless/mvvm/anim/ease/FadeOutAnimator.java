/*
 * Fades a view from opaque to fully transparent. ObjectAnimator leaves alpha at 0 when the run
 * ends, so the view stays invisible.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class FadeOutAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
		getEaseAnimateProxy().playTogether(alpha);
	}

}
