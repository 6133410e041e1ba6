/*
 * Rotates a view in from -90 degrees while it fades in, about its bottom-left inner corner. That
 * pivot sits at the left padding and at the height minus the bottom padding. The pivot animators
 * have equal start and end values, so they only hold the pivot there for the run.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

public class RotateInDownLeftAnimator extends BaseEaseAnimate {
	@Override
	public void prepare(View target) {
		ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation",
				-90, 0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		float pivotX = target.getPaddingLeft();
		float pivotY = target.getHeight() - target.getPaddingBottom();

		// Playing these pivot animators alongside the rotation sets the pivot at the start of the
		// run. Without them the rotation would turn about whatever pivot the view already had.
		ObjectAnimator setPivotX = ObjectAnimator.ofFloat(target, "pivotX",
				pivotX, pivotX);

		ObjectAnimator setPivotY = ObjectAnimator.ofFloat(target, "pivotY",
				pivotY, pivotY);

		getEaseAnimateProxy().playTogether(rotation, alpha, setPivotX,
				setPivotY);
	}

}
