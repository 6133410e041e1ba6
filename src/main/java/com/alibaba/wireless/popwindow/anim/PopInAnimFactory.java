/*
 * Builds the entrance animator for a pop-up's content view from an orientation string: it slides
 * the view in from off one edge to its laid-out position, or scales it up about its centre. A null
 * target, a null orientation or an unmatched string gets a zero-length animator with no target, so
 * callers can always start what is returned. Start and end positions come from the view's current
 * top or left and its measured size, so the view must already be laid out; DefaultPageContainer
 * calls this from a runnable posted on the view.
 */
package com.alibaba.wireless.popwindow.anim;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.alibaba.wireless.actwindow.anim.AnimFactory;
import com.alibaba.wireless.actwindow.anim.EaseCubicInterpolator;
import com.alibaba.wireless.actwindow.util.YtScreenTool;

public class PopInAnimFactory extends AnimFactory {
    @Override
    public Animator create(View animTarget, String orientation) {
        if (orientation == null || animTarget == null) {
            // No target and zero duration, so this animator ends as soon as it starts; listeners
            // added by the caller still fire, so the view is still made visible.
            return ObjectAnimator.ofFloat(1).setDuration(0);
        }
        switch (orientation) {
            case "fromBottom": {
                int measuredHeight = animTarget.getMeasuredHeight();
                int screenHeight = YtScreenTool.getScreenHeight(animTarget.getContext());
                // Duration scales with the view's share of the screen height: a 600 px view on a
                // 2400 px screen gives 1000 * 600 / 2400 = 250 ms, and a full-height view takes
                // 1000 ms.
                int duration = (int)(1000 * measuredHeight / (1.f * screenHeight));

                // Starts one view height below its top, overshoots 15 px above the top at 85% of
                // the time, then settles back: with top 1000 and height 600, y runs 1600 → 985 →
                // 1000.
                PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofKeyframe(
                        "y",
                        Keyframe.ofFloat(0f, animTarget.getTop()+animTarget.getMeasuredHeight()),
                        Keyframe.ofFloat(0.85f, animTarget.getTop()-15),
                        Keyframe.ofFloat(1f, animTarget.getTop())
                );

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                        animTarget,
                        pvhTranslateY
                );
                animator.setInterpolator(new EaseCubicInterpolator(0.17f, 0.17f, 0.02f, 0.99f));
                animator.setDuration(duration);
                return animator;
            }
            // Slides down from one height above its top in a fixed 300 ms, with no overshoot.
            case "fromTop":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "y",
                        animTarget.getTop() - animTarget.getMeasuredHeight(),
                        animTarget.getTop()
                ).setDuration(300);
            // Horizontal slides move x by one measured width: from the left for this case, from
            // the right for the next.
            case "fromLeft":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "x",
                        animTarget.getLeft() - animTarget.getMeasuredWidth(),
                        animTarget.getLeft()
                ).setDuration(300);
            case "fromRight":
                return ObjectAnimator.ofFloat(
                        animTarget,
                        "x",
                        animTarget.getLeft() + animTarget.getMeasuredWidth(),
                        animTarget.getLeft()
                ).setDuration(300);
            // Scales both axes together, reaching full size at 35% of 500 ms (175 ms),
            // overshooting to 1.05 at 250 ms and returning to 1 at 500 ms; the default pivot is
            // the view's centre.
            case "centerExpand": {
                // 关键帧和属性动画结合使用
                Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
                Keyframe kf1 = Keyframe.ofFloat(0.35f, 1f);
                Keyframe kf2 = Keyframe.ofFloat(0.5f, 1.05f);  //放大1.05
                Keyframe kf3 = Keyframe.ofFloat(1f, 1f); //恢复到1

                PropertyValuesHolder scaleXValuesHolder =
                        PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3);
                PropertyValuesHolder scaleYValuesHolder =
                        PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animTarget, scaleXValuesHolder, scaleYValuesHolder);
                animator.setDuration(500);
                return animator;
            }
            default:
                return ObjectAnimator.ofFloat(1).setDuration(0);
        }
    }
}
