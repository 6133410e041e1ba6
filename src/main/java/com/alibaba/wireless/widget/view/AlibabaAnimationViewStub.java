/*
 * View stub that plays an in-animation when its content view is shown and an out-animation when it
 * is dismissed. The setters store animation resource ids and listeners, and the IAnimationView
 * getters read them back. onViewShow and onViewDismiss call startAnimation with this object as the
 * source, after the base class has done its own show or dismiss step.
 */
package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

public class AlibabaAnimationViewStub extends AlibabaViewStub implements IAnimationView {

    private int mInAnimResId;
    private int mOutAnimResId;
    private AnimationListener mInAnimationListener;
    private AnimationListener mOutAnimationListener;

    public AlibabaAnimationViewStub(Activity context) {
        super(context);
    }

    public AlibabaAnimationViewStub(Context context, int containerId) {
        super(context, containerId);
    }

    public AlibabaAnimationViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaAnimationViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void startAnimation(IAnimationView animation, View view, boolean isOut) {
        if (view == null) {
            return;
        }

        int anim = animation.getAnimationIn();
        AnimationListener listener = getAnimationListenerIn();
        if (isOut) {
            anim = animation.getAnimationOut();
            listener = getAnimationListenerOut();
        }
        // Resource ids are positive, so 0, the field default when no setter has run, means no
        // animation and the view changes without one.
        if (anim > 0) {
            Animation viewAnimation = AnimationUtils.loadAnimation(mContext, anim);
            if (listener != null) {
                viewAnimation.setAnimationListener(listener);
            }
            view.startAnimation(viewAnimation);
        }
    }

    @Override
    public void setAnimation(int inResId, int outResId) {
        mInAnimResId = inResId;
        mOutAnimResId = outResId;
    }

    @Override
    public void setAnimation(int inResId, int outResId, AnimationListener inListener,
            AnimationListener outListener) {
        mInAnimResId = inResId;
        mOutAnimResId = outResId;
        mInAnimationListener = inListener;
        mOutAnimationListener = outListener;
    }

    @Override
    public void setAnimationIn(int anim) {
        mInAnimResId = anim;
    }

    @Override
    public void setAnimationInListener(AnimationListener listener) {
        mInAnimationListener = listener;
    }

    @Override
    public void setAnimationOut(int anim) {
        mOutAnimResId = anim;
    }

    @Override
    public int getAnimationIn() {
        return mInAnimResId;
    }

    @Override
    public int getAnimationOut() {
        return mOutAnimResId;
    }

    @Override
    public AnimationListener getAnimationListenerIn() {
        return mInAnimationListener;
    }

    @Override
    public AnimationListener getAnimationListenerOut() {
        return mOutAnimationListener;
    }

    @Override
    protected void onViewShow() {
        super.onViewShow();
        // Animates whatever getContentView returns after the base show step; startAnimation does
        // nothing if that is null.
        startAnimation(this, getContentView(), false);
    }

    @Override
    protected void onViewDismiss() {
        super.onViewDismiss();
        startAnimation(this, getContentView(), true);
    }

}
