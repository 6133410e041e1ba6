package com.alibaba.wireless.actwindow.anim;

import android.animation.Animator;
import android.view.View;

/**
 * Makes the enter or exit animator of a window's content view for an orientation such as
 * "fromBottom", "fromTop", "fromLeft", "fromRight" or "centerExpand".
 */
public abstract class AnimFactory {

    public abstract Animator create(View animTarget, String orientation);
}
