/*
 * A centered 28dp spinner image that rotates only while the view is visible. setVisibility starts
 * or cancels an endless rotation, and attach and detach restart or cancel it so the animator does
 * not keep running off-window. The view starts invisible, so a container must make it visible to
 * show the spinner.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.lite.R;

public class ItemLoadMore extends FrameLayout {

    private ImageView mLoadImage;
    private ValueAnimator mRotateAnim;

    public ItemLoadMore(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void initView() {
        mLoadImage = new ImageView(getContext());
        mLoadImage.setImageResource(R.drawable.load_more);
        LayoutParams layoutParams = new LayoutParams(UIConst.dp28, UIConst.dp28);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadImage, layoutParams);
        //进入时，默认不显示
        setVisibility(View.INVISIBLE);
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
        // One full turn every 2000 ms at constant speed, 180 degrees per second, repeating until
        // cancelled.
        mRotateAnim = ObjectAnimator.ofFloat(mLoadImage, ROTATION, 0, 360);
        mRotateAnim.setDuration(2000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startLoadAnim() {
        if (mRotateAnim != null && !mRotateAnim.isRunning()) {
            mRotateAnim.start();
        }
    }

    private void stopLoadAnim() {
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator, so it is restarted on reattach only if the view is still
        // visible.
        if (getVisibility() == View.VISIBLE) {
            startLoadAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoadAnim();
        super.onDetachedFromWindow();
    }
}
