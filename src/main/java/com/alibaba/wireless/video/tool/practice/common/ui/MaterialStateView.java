/*
 * A white rotating loading icon on a dark rounded background whose radius is half the measured
 * width. The animation follows visibility as in ItemLoadMore, but the start and stop methods are
 * public and the view remembers state across detach. mResumeOnAttach is set only when a running
 * animation is cancelled by detaching, and the next attach restarts it.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.lite.R;

public class MaterialStateView extends FrameLayout {

    private ImageView mLoadImage;
    private ValueAnimator mRotateAnim;
    /**
     * True only between a detach that interrupted a running animation and the next attach.
     * stopLoadAnim clears it, so an explicit stop is not undone on reattach.
     */
    private boolean mResumeOnAttach;

    public MaterialStateView(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void initView() {
        int padding = UIConst.dp3;
        setPadding(padding, padding, padding, padding);
        initLoadingView();
        // Posted so the width is read later instead of in the constructor, where it is still 0. A
        // 40 px wide view gets a radius of 20, which makes a pill or a circle.
        post(() -> setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_161921, getMeasuredWidth() / 2)));
    }


    private void initLoadingView() {
        mLoadImage = new ImageView(getContext());
        mLoadImage.setImageResource(R.drawable.load_more);
        mLoadImage.setColorFilter(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadImage, layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startLoadAnim();
        } else {
            stopLoadAnim();
        }
    }

    private void initAnim() {
        mRotateAnim = ObjectAnimator.ofFloat(mLoadImage, ROTATION, 0, 360);
        mRotateAnim.setDuration(2000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startLoadAnim() {
        if (mRotateAnim != null && !mRotateAnim.isRunning()) {
            mRotateAnim.start();
        }
    }

    public void stopLoadAnim() {
        // Clearing the flag first means a stop requested while detached also cancels the pending
        // restart.
        mResumeOnAttach = false;
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            startLoadAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running animation is remembered, so a view that was stopped before detaching
        // stays stopped after reattach.
        if (mRotateAnim != null && mRotateAnim.isRunning()) {
            mResumeOnAttach = true;
            mRotateAnim.cancel();
        }
        super.onDetachedFromWindow();
    }
}
