/*
 * Runs view animations that are backed by one AnimatorSet created in the constructor. Callers
 * first call setTarget, which resets the view's transform and then has the subclass add its
 * animators to the set. Delay, duration and interpolator can then be set; they are stored in
 * fields and only pushed onto the set when start runs.
 */
package com.alibaba.wireless.mvvm.anim.ease.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;


public abstract class BaseEaseAnimate {
    public static final long DURATION = 800L;
    private long mDelay;
    private long mDuration = DURATION;
    private Interpolator mInterpolator;
    private AnimatorSet mAnimatorSet;

    public BaseEaseAnimate() {
        mAnimatorSet = new AnimatorSet();
    }

    /**
     * The reset runs before prepare, so the subclass's animators start from a neutral transform,
     * not from whatever a previous animation left behind.
     */
    public BaseEaseAnimate setTarget(View view) {
        reset(view);
        prepare(view);
        return this;
    }

    protected abstract void prepare(View view);

    public void animate() {
        start();
    }

    /**
     * Bad values are corrected in the fields themselves: a delay of -5 becomes 0, and a duration
     * of 0 becomes DURATION (800 ms), so getDuration reports the corrected value after start. The
     * set's duration is applied to every child animator and overrides their own.
     */
    public void start() {
        if (mInterpolator != null) {
            mAnimatorSet.setInterpolator(mInterpolator);
        }
        if(mDelay <= 0){
            mDelay = 0;
        }
        mAnimatorSet.setStartDelay(mDelay);
        if(mDuration <= 0){
            mDuration = DURATION;
        }
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public BaseEaseAnimate setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public BaseEaseAnimate setStartDelay(long delay) {
        this.mDelay = delay;
        return this;
    }

    /**
     * This reads from the set, not from mDelay, so a value passed to setStartDelay shows up here
     * only after start has pushed it.
     */
    public long getStartDelay() {
        return mAnimatorSet.getStartDelay();
    }

    public BaseEaseAnimate addAnimatorListener(Animator.AnimatorListener l) {
        mAnimatorSet.addListener(l);
        return this;
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    public boolean isStarted() {
        return mAnimatorSet.isStarted();
    }

    public void removeAnimatorListener(Animator.AnimatorListener l) {
        mAnimatorSet.removeListener(l);
    }

    public void removeAllListener() {
        mAnimatorSet.removeAllListeners();
    }

    public BaseEaseAnimate setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Subclasses add their animators to this set in prepare; start later overwrites the set's
     * delay and duration with the stored fields.
     */
    public AnimatorSet getEaseAnimateProxy() {
        return mAnimatorSet;
    }

    /**
     * Returns the view to an identity transform at full opacity, with the pivot at the centre of
     * its measured size. Before the view is measured, both sizes are 0, so the pivot lands on its
     * top-left corner.
     */
    public void reset(View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationX(0);
        target.setRotationY(0);
        target.setPivotX(target.getMeasuredWidth() / 2.0f);
        target.setPivotY(target.getMeasuredHeight() / 2.0f);
    }
}
