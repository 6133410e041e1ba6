/*
 * Plays pop-style enter and exit animations on a FloatCell's float view and holds no state of its
 * own. popupSetVisible fades the view in while it grows from its centre. popupDismiss searches the
 * float view's root for a view tagged with the target id under R.id.POP_ANIM_TARGET. If found, the
 * float view fades and shrinks toward that anchor's centre; when the animation ends, the cell is
 * dismissed and a PopAnimationEvent is posted to EventBus. Without an anchor, the cell is
 * dismissed at once, with no animation and no event.
 */
package com.alibaba.wireless.floatcell.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.alibaba.lite.R;
import com.alibaba.wireless.floatcell.anim.PopAnimationEvent;
import com.alibaba.wireless.floatcell.anim.PopBounceInterpolator;

import de.greenrobot.event.EventBus;

public class PopGuideAnimation {


    public static final String KEY_ANIMATION = "animation";
    public static final String VALUE_DISABLED = "disabled";

    /**
     * 悬浮窗口显示，加入放大动画
     */
    public void popupSetVisible(final FloatCell floatCell, int main_duration) {

        // Only a float view that is an Android View can be animated; otherwise the method returns
        // and no enter animation runs.
        if (floatCell.getCellContainer() == null || !(floatCell.getCellContainer().getFloatView() instanceof View)) {
            return;
        }

        animationEnter((View) floatCell.getCellContainer().getFloatView(), main_duration);

    }

    /**
     * POP窗口关闭逻辑
     */
    public void popupDismiss(final FloatCell floatCell, final String targetId, final int duration) {

        // The anchor lookup runs on the main thread. The animation and the dismiss are posted
        // through the float view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Checked when the runnable runs, not when popupDismiss is called; if the check
                // fails, the cell is left as is and not dismissed.
                if (floatCell.getCellContainer() == null || !(floatCell.getCellContainer().getFloatView() instanceof View)) {
                    return;
                }

                final View floatView = (View) floatCell.getCellContainer().getFloatView();
                // The search starts from the root view, so the anchor can be anywhere in the float
                // view's window, not only inside it.
                View anchorView = findViewByTag(floatView.getRootView(), R.id.POP_ANIM_TARGET, targetId);

                if (anchorView != null) {
                    // Screen coordinates of the anchor's centre: an anchor at (100, 200) sized
                    // 40x60 gives (120, 230).
                    final int[] anchorPoint = new int[2];
                    anchorView.getLocationOnScreen(anchorPoint);
                    anchorPoint[0] += anchorView.getWidth() / 2;
                    anchorPoint[1] += anchorView.getHeight() / 2;

                    floatView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationClose(floatCell, floatView, anchorPoint, duration, targetId);
                        }
                    });

                } else {

                    floatView.post(new Runnable() {
                        @Override
                        public void run() {
                            // No anchor was found, so the cell closes without animation and no
                            // PopAnimationEvent is posted.
                            floatCell.dismissInternal();
                        }
                    });

                }

            }
        });

    }

    /**
     * 入场动画
     */
    public void animationEnter(View view, int duration) {
        // With a shared interpolator, the bounce interpolator set on the group drives both the
        // fade and the scale.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new PopBounceInterpolator());

        Animation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(duration);
        animationSet.addAnimation(alphaAnimation);

        // Grows from 0 to full size around the view's own centre (0.5 of its width and height).
        Animation scaleAnimation = new ScaleAnimation(
                0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
    }


    /**
     * 关闭动画，缩向锚点中心
     */
    private void animationClose(final FloatCell floatCell, View view, int[] anchorPoint, int duration, final String targetId) {
        // No interpolator is set here, so the close uses the default curve rather than the bounce.
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(duration);
        animationSet.addAnimation(alphaAnimation);

        // ABSOLUTE pivots are measured from the view's top-left corner, so the anchor's screen
        // point minus the view's screen position gives a local pivot. With the view at (500, 800)
        // and the anchor centre at (120, 230), the pivot is (-380, -570), and the view shrinks
        // toward that point outside itself.
        int[] viewPoint = new int[2];
        view.getLocationOnScreen(viewPoint);
        Animation scaleAnimation = new ScaleAnimation(
            1, 0, 1, 0, Animation.ABSOLUTE, anchorPoint[0] - viewPoint[0], Animation.ABSOLUTE, anchorPoint[1] - viewPoint[1]
        );

        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);

        // Set after startAnimation, but this code runs on the view's thread, so the listener is in
        // place before any frame of the animation is drawn.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismissInternal returns before the event is posted, so subscribers see the cell
                // already closed.
                floatCell.dismissInternal();

                EventBus.getDefault().post(new PopAnimationEvent(1, targetId));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }



    /**
     * Depth-first, pre-order search that returns the first view whose tag under id equals tag. It
     * returns null for a null view, an empty tag or no match. Recursion depth follows the depth of
     * the view hierarchy.
     */
    public View findViewByTag(View view, int id, String tag) {
        if (view != null && !TextUtils.isEmpty(tag)) {
            if (tag.equals(view.getTag(id))) {
                return view;
            }
            if ( view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0) {
                    for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                        View child = viewGroup.getChildAt(i);
                        child = findViewByTag(child, id, tag);
                        if (child != null) {
                            return child;
                        }
                    }
                }
            }
        }

        return null;
    }
}
