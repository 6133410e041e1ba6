package com.alibaba.wireless.widget.view;

import android.view.View;
import android.view.animation.Animation.AnimationListener;

/** A view whose content enters and leaves with animations (ids of anim resources, 0 for none). */
public interface IAnimationView {
    void startAnimation(IAnimationView animation, View view, boolean isOut);

    void setAnimation(int inResId, int outResId);

    void setAnimation(int inResId, int outResId, AnimationListener inListener, AnimationListener outListener);

    void setAnimationIn(int anim);

    void setAnimationInListener(AnimationListener listener);

    void setAnimationOut(int anim);

    int getAnimationIn();

    int getAnimationOut();

    AnimationListener getAnimationListenerIn();

    AnimationListener getAnimationListenerOut();
}
