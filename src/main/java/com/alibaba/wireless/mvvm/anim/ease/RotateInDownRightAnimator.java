package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

/**
 * Rotates a view in from 90 degrees while it fades in, about its bottom-right inner corner. For
 * example, width 200 with right padding 10 puts pivotX at 190. The fixed-value pivot animators
 * hold that corner during the run.
 */
public class RotateInDownRightAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation", 90,
				0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		float pivotX = target.getWidth() - target.getPaddingRight();
		float pivotY = target.getHeight() - target.getPaddingBottom();

		// Start and end are the same value, so this animator only pins the pivot. Playing it
		// together with the rotation ensures the turn happens about that corner rather than the
		// view's previous pivot.
		ObjectAnimator setPivotX = ObjectAnimator.ofFloat(target, "pivotX", pivotX, pivotX);

		ObjectAnimator setPivotY = ObjectAnimator.ofFloat(target, "pivotY", pivotY, pivotY);

		getEaseAnimateProxy().playTogether(rotation, alpha, setPivotX,
				setPivotY);
	}

}
