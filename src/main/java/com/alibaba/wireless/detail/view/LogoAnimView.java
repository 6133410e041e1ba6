/*
 * Pull-to-refresh header that flips four logo images in a looping sequence while refreshing and
 * puts them back when reset. refreshing() and reset() only post messages to a handler on the main
 * looper, which owns the shouldRefresh flag. A refresh message clears the flag and posts an
 * animation start, and the set's end listener posts another start for as long as the flag stays
 * clear. A reset message sets the flag, cancels the set, drops queued starts and restores the
 * images.
 */
package com.alibaba.wireless.detail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.SafeHandler;
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;

public class LogoAnimView extends RefreshBaseView {

    private final LayoutInflater inflater;
    private final static int HEADER_REFRESHING = 0;
    private final static int HEADER_RESET = 1;
    private final static int HEADER_ANIMATION_START = 2;
    private final static int DURATION = 300;

    private ImageView iv1;
    private ImageView iv6;
    private ImageView iv8_0;
    private ImageView iv8_1;
    private AnimatorSet anim;
    private Drawable drawable1n;

    /**
     * True while idle and false while the loop runs; it is what stops the loop, because the end
     * listener restarts only while it is false.
     */
    private boolean shouldRefresh = true;

    /**
     * All state changes run here on the main looper in posting order, so refreshing and reset
     * calls cannot interleave mid-change.
     */
    private SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEADER_REFRESHING:
                    // A second refreshing message while the loop runs is ignored, so only one
                    // start is queued per refresh.
                    if(shouldRefresh){
                        shouldRefresh = false;
                        if(null != anim) {
                            safeHandler.obtainMessage(HEADER_ANIMATION_START).sendToTarget();
                        }
                    }
                    break;
                case HEADER_RESET:
                    if(!shouldRefresh) {
                        // The flag is set before cancel because cancelling an AnimatorSet also
                        // reports onAnimationEnd, and with the flag still false that listener
                        // would post a new start.
                        shouldRefresh = true;
                        if(null != anim) {
                            anim.cancel();
                        }
                        // Drops a start already queued by the listener or by a refresh, which
                        // would otherwise restart the flips after the reset.
                        removeMessages(HEADER_ANIMATION_START);
                        reset1688Loading();
                    }
                    break;
                case HEADER_ANIMATION_START:
                    anim.start();
                    break;
            }
        }
    };

    public LogoAnimView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Inflates into this view; the four image ids read below must exist in that layout.
        inflater.inflate(R.layout.cbu_home_logo_anim, this);
        iv1 = (ImageView) findViewById(R.id.loading1688_1);
        iv6 = (ImageView) findViewById(R.id.loading1688_6);
        iv8_0 = (ImageView) findViewById(R.id.loading1688_8_1);
        iv8_1 = (ImageView) findViewById(R.id.loading1688_8_2);
        // Only read in pulling.
        drawable1n = getResources().getDrawable(R.drawable.ptr_loading_1_w);

        initAnimation();
    }

    /**
     * Builds the set once; the null check makes repeated calls harmless.
     */
    private void initAnimation() {
        if(null == anim) {
            anim = new AnimatorSet();
            ObjectAnimator objectAnimator1 = createAnimator(iv1, "rotationY", false);
            ObjectAnimator objectAnimator6 = createAnimator(iv6, "rotationY", false);
            ObjectAnimator objectAnimator8_0 = createAnimator(iv8_0, "rotationY", false);
            ObjectAnimator objectAnimator8_1 = createAnimator(iv8_1, "rotationY", false);

            ObjectAnimator objectAnimatoralpha1 = createAnimator(iv1, "alpha", false);
            ObjectAnimator objectAnimatoralpha6 = createAnimator(iv6, "alpha", false);
            ObjectAnimator objectAnimatoralpha8_0 = createAnimator(iv8_0, "alpha", false);
            ObjectAnimator objectAnimatoralpha8_1 = createAnimator(iv8_1, "alpha", false);

            ObjectAnimator objectAnimator8_1Reverse = createAnimator(iv8_1, "rotationY", true);
            ObjectAnimator objectAnimator8_0Reverse = createAnimator(iv8_0, "rotationY", true);
            ObjectAnimator objectAnimator6Reverse = createAnimator(iv6, "rotationY", true);
            ObjectAnimator objectAnimator1Reverse = createAnimator(iv1, "rotationY", true);

            ObjectAnimator objectAnimatoralpha8_1Reverse = createAnimator(iv8_1, "alpha", true);
            ObjectAnimator objectAnimatoralpha8_0Reverse = createAnimator(iv8_0, "alpha", true);
            ObjectAnimator objectAnimatoralpha6Reverse = createAnimator(iv6, "alpha", true);
            ObjectAnimator objectAnimatoralpha1Reverse = createAnimator(iv1, "alpha", true);

            // Each flip is paired with a fade on the same view so rotation and alpha move
            // together.
            anim.play(objectAnimator1).with(objectAnimatoralpha1);
            anim.play(objectAnimator6).with(objectAnimatoralpha6);
            anim.play(objectAnimator8_0).with(objectAnimatoralpha8_0);
            anim.play(objectAnimator8_1).with(objectAnimatoralpha8_1);
            // The forward flips run in sequence 1, 6, 8_0, then 8_1. The reverse chain starts
            // after 8_1 ends, then runs 8_1, 8_0, 6, 1. At 300 ms each, one cycle is about 2400
            // ms.
            anim.play(objectAnimator1).before(objectAnimator6);
            anim.play(objectAnimator6).before(objectAnimator8_0);
            anim.play(objectAnimator8_0).before(objectAnimator8_1);
            anim.play(objectAnimator8_1).before(objectAnimator8_1Reverse);

            // The reverse flips unwind the forward ones: each turns back from 360 to 0 degrees
            // while its alpha returns to 1.
            anim.play(objectAnimator8_1Reverse).with(objectAnimatoralpha8_1Reverse);
            anim.play(objectAnimator8_0Reverse).with(objectAnimatoralpha8_0Reverse);
            anim.play(objectAnimator6Reverse).with(objectAnimatoralpha6Reverse);
            anim.play(objectAnimator1Reverse).with(objectAnimatoralpha1Reverse);

            anim.play(objectAnimator8_1Reverse).before(objectAnimator8_0Reverse);
            anim.play(objectAnimator8_0Reverse).before(objectAnimator6Reverse);
            anim.play(objectAnimator6Reverse).before(objectAnimator1Reverse);

            // Applies to every child; with factor 0.5 the curve is t to the power 2 × 0.5 = 1, so
            // each flip turns at a steady rate.
            anim.setInterpolator(new AccelerateInterpolator(0.5f));

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarts the whole set through the handler instead of using a repeat mode,
                    // so a reset can stop the loop by setting the flag and removing the queued
                    // message.
                    if(!shouldRefresh){
                        safeHandler.obtainMessage(HEADER_ANIMATION_START).sendToTarget();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
    }

    /**
     * Callers pass only rotationY or alpha: rotation runs 0 to 360 degrees, alpha 1 to 0.3, and
     * reverse swaps the ends; each lasts DURATION ms.
     */
    private ObjectAnimator createAnimator(View v, String property, boolean reverse){
        ObjectAnimator animator = null;
        if(property.equals("rotationY")){
            animator = ObjectAnimator.ofFloat(v, property, reverse ? 360 : 0, reverse ? 0 : 360);
        }else if(property.equals("alpha")){
            animator = ObjectAnimator.ofFloat(v, property, reverse ? 0.3f : 1f, reverse ? 1f : 0.3f);
        }
        animator.setDuration(DURATION);
        return animator;
    }

    /**
     * Cancelling leaves views mid-flip and faded, so this puts each back to full alpha and no
     * rotation.
     */
    public void reset1688Loading() {
        iv1.clearAnimation();
        iv1.setAlpha(1f);
        iv1.setRotationY(0f);
        iv6.clearAnimation();
        iv6.setAlpha(1f);
        iv6.setRotationY(0f);
        iv8_0.clearAnimation();
        iv8_0.setAlpha(1f);
        iv8_0.setRotationY(0f);
        iv8_1.clearAnimation();
        iv8_1.setAlpha(1f);
        iv8_1.setRotationY(0f);
    }

    @Override
    public void setPullLabel(String pullLabel) {
        // no-op
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        // no-op
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        // no-op
    }

    @Override
    public void pullToRefresh() {
        // no-op
    }

    @Override
    public void error() {
    }

    @Override
    public void releaseToRefresh() {
        // no-op
    }

    @Override
    public void reset() {
        // Posted rather than run directly so it is handled after any pending refreshing message.
        safeHandler.obtainMessage(HEADER_RESET).sendToTarget();
    }

    @Override
    public void refreshing() {
        safeHandler.obtainMessage(HEADER_REFRESHING).sendToTarget();
    }

    @Override
    public void pulling(int pullDistance) {
        if(shouldRefresh) {
            int drawableWidth = pullDistance * drawable1n.getIntrinsicHeight() / getMeasuredHeight();
        }
    }
}
