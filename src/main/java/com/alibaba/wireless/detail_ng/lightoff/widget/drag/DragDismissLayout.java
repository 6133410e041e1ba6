/*
 * Lets the user pull the viewer's target view down to close it, and animates the target between
 * the rect it was opened from and full size. Touches are watched in onInterceptTouchEvent until a
 * single-finger, mostly vertical downward move passes the touch slop. From then on, onTouchEvent
 * moves and shrinks the target, and the release either springs back through runRestore or finishes
 * through runDismiss, decided by the quarter-height threshold. The enter, restore and dismiss
 * animations all go through animate, whose mAnimating flag blocks new drags and exit animations
 * while one runs. Each stage is reported to the PullListener with a progress value.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget.drag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Page of the full-screen media viewer that lets the user drag its target view (image or video)
 * down to close the viewer. Releasing after more than a quarter of the height dismisses (the target
 * shrinks to the rect it was opened from, when known); otherwise it springs back. It also runs the
 * enter animation from that rect to full size. Progress values go from 0 to 1 and are reported to
 * the PullListener.
 */
public class DragDismissLayout extends FrameLayout {

    /**
     * Callbacks for each stage of the gestures and animations; on a dismiss, onWillDismissEnd is
     * called right before onDismissEnd, both with progress 1.
     */
    public interface PullListener {
        void onEnterAnimStart(DragDismissLayout layout, View target);

        /**
         * Receives the animator fraction, rising from 0 to 1.
         */
        void onEnterAnimProgress(double progress);

        /**
         * Called once the enter animation has ended, with progress 1.
         */
        void onEnterAnimEnd(DragDismissLayout layout, View target, double progress);

        void onDragStart(DragDismissLayout layout, View target);

        /**
         * Called on each move of a drag with dragProgress: the target's downward translation over
         * the layout height, clamped to 0..1.
         */
        void onDragProgress(double progress);

        /** @param needDismiss whether the release dismisses the viewer */
        void onDragRelease(DragDismissLayout layout, View target, boolean needDismiss, double progress);

        /**
         * Progress falls from the release progress to 0 over the restore animation.
         */
        void onRestoreProgress(double progress);

        void onRestoreEnd(DragDismissLayout layout, View target, double progress);

        /**
         * Receives (1 - release progress) times the animation fraction; an exit begun by
         * startExitAnimation passes 0 as the release progress, so it runs from 0 to 1.
         */
        void onDismissProgress(double progress);

        void onWillDismissEnd(DragDismissLayout layout, View target, double progress);

        void onDismissEnd(DragDismissLayout layout, View target, double progress);
    }

    /**
     * Length in ms of the enter, restore and dismiss animations.
     */
    static final long ANIM_DURATION = 250;
    /**
     * A release whose dragProgress is above this dismisses; e.g. on a 2000 px tall layout, a drag
     * of more than 500 px.
     */
    static final float DISMISS_FRACTION = 0.25f;

    private View mTargetView;
    /**
     * Rect in screen coordinates; when null or empty, dismiss and enter use a slide from below the
     * screen instead.
     */
    private Rect mInitScreenRect;
    private PullListener mPullListener;
    /**
     * Distance in px a finger must move down before a drag starts, taken from the system
     * configuration.
     */
    private final int mTouchSlop;
    /**
     * Point of the last ACTION_DOWN; onTouchEvent measures translation from here, so the drag
     * already includes the slop distance when it starts.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True from the drag start in onInterceptTouchEvent until the release in onTouchEvent.
     */
    private boolean mDragging;
    /**
     * Set by animate for the whole run of any animation; while it is true, no new drag starts and
     * startExitAnimation returns false.
     */
    private boolean mAnimating;
    private boolean mDragEnabled = true;

    public DragDismissLayout(Context context) {
        this(context, null);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    public View getTargetView() {
        return mTargetView;
    }

    /** Screen rect the target was opened from (e.g. the banner image). */
    public void setTargetViewInitScreenLocation(Rect rect) {
        // A copy is kept, so later changes to the caller's Rect don't move the end point.
        mInitScreenRect = rect == null ? null : new Rect(rect);
    }

    public Rect getTargetViewInitScreenLocation() {
        return mInitScreenRect;
    }

    public void setPullListener(PullListener listener) {
        mPullListener = listener;
    }

    public PullListener getPullListener() {
        return mPullListener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    private double dragProgress() {
        if (mTargetView == null || getHeight() == 0) {
            return 0;
        }
        // E.g. translationY 300 on a 1200 px layout gives 0.25; upward translations clamp to 0,
        // and those beyond the height clamp to 1.
        return Math.min(1.0, Math.max(0.0, mTargetView.getTranslationY() / getHeight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Falls back to normal dispatch when dragging is off, there is no target, or an animation
        // is running.
        if (!mDragEnabled || mTargetView == null || mAnimating) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts undragged; returning false for the down lets the children
                // (pager, photo view) receive it.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. with a slop of 24: dy 40 and dx 15 start a drag (40 > 24 and 40 > 30),
                // while dy 40 and dx 25 do not.
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                // Only a single-finger downward drag that is mostly vertical starts a drag.
                if (ev.getPointerCount() == 1 && dy > mTouchSlop && dy > Math.abs(dx) * 2) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture is taken from the children: they get
        // ACTION_CANCEL, and later events come to onTouchEvent.
        return mDragging;
    }

    private void startDrag() {
        mDragging = true;
        if (mPullListener != null) {
            mPullListener.onDragStart(this, mTargetView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only gestures claimed in onInterceptTouchEvent are handled here.
        if (!mDragging || mTargetView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Upward motion is clamped to 0 so the target never rises above its place;
                // sideways motion is followed freely.
                float dy = Math.max(0, ev.getY() - mDownY);
                float dx = ev.getX() - mDownX;
                mTargetView.setTranslationY(dy);
                mTargetView.setTranslationX(dx);
                // Scale shrinks linearly to half at full progress; e.g. progress 0.4 gives 0.8.
                float scale = (float) (1 - dragProgress() * 0.5);
                mTargetView.setScaleX(scale);
                mTargetView.setScaleY(scale);
                if (mPullListener != null) {
                    mPullListener.onDragProgress(dragProgress());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the animation starts; mAnimating then blocks a new drag until the
                // animation ends.
                mDragging = false;
                double progress = dragProgress();
                // The comparison is strict, so a progress of exactly 0.25 restores.
                boolean dismiss = progress > DISMISS_FRACTION;
                if (mPullListener != null) {
                    mPullListener.onDragRelease(this, mTargetView, dismiss, progress);
                }
                if (dismiss) {
                    runDismiss(progress);
                } else {
                    runRestore(progress);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Animates translation back to 0 and scale back to 1, starting from the values at release.
     */
    private void runRestore(final double startProgress) {
        final View target = mTargetView;
        final float tx = target.getTranslationX();
        final float ty = target.getTranslationY();
        final float sc = target.getScaleX();
        animate(new Step() {
            @Override
            public void apply(float f) {
                target.setTranslationX(tx * (1 - f));
                target.setTranslationY(ty * (1 - f));
                float s = sc + (1 - sc) * f;
                target.setScaleX(s);
                target.setScaleY(s);
                if (mPullListener != null) {
                    mPullListener.onRestoreProgress(startProgress * (1 - f));
                }
            }

            @Override
            public void end() {
                if (mPullListener != null) {
                    mPullListener.onRestoreEnd(DragDismissLayout.this, target, 0);
                }
            }
        });
    }

    /**
     * Animates from the current transform to the one from endTransform; when called from
     * startExitAnimation, the target starts from its resting transform.
     */
    private void runDismiss(final double startProgress) {
        final View target = mTargetView;
        final float tx = target.getTranslationX();
        final float ty = target.getTranslationY();
        final float sc = target.getScaleX();
        final float[] end = endTransform(target);
        animate(new Step() {
            @Override
            public void apply(float f) {
                target.setTranslationX(tx + (end[0] - tx) * f);
                target.setTranslationY(ty + (end[1] - ty) * f);
                float s = sc + (end[2] - sc) * f;
                target.setScaleX(s);
                target.setScaleY(s);
                if (mPullListener != null) {
                    mPullListener.onDismissProgress((1 - startProgress) * f);
                }
            }

            @Override
            public void end() {
                if (mPullListener != null) {
                    mPullListener.onWillDismissEnd(DragDismissLayout.this, target, 1);
                    mPullListener.onDismissEnd(DragDismissLayout.this, target, 1);
                }
            }
        });
    }

    /** Translation x, y and scale that put the target over the init rect (or below the screen). */
    private float[] endTransform(View target) {
        // Fallback when there is no usable init rect or the target has no width yet: slide down by
        // the layout height, keeping the current scale.
        if (mInitScreenRect == null || mInitScreenRect.isEmpty() || target.getWidth() == 0) {
            return new float[]{0, getHeight(), target.getScaleX()};
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Only the width ratio sets the uniform scale; e.g. a 360 px wide rect over a 1080 px wide
        // target gives 0.333.
        float scale = (float) mInitScreenRect.width() / target.getWidth();
        // Moves the target's centre onto the rect's centre: the rect centre on screen, minus this
        // layout's screen origin, minus the target's centre within the layout. Scaling about the
        // default centre pivot then keeps the two centres aligned.
        float cx = mInitScreenRect.centerX() - loc[0] - (target.getLeft() + target.getWidth() / 2f);
        float cy = mInitScreenRect.centerY() - loc[1] - (target.getTop() + target.getHeight() / 2f);
        return new float[]{cx, cy, scale};
    }

    /**
     * Starts the target at the endTransform values and animates it to identity; the layout must be
     * laid out, since endTransform reads sizes and the screen location.
     */
    public void startEnterAnimation() {
        final View target = mTargetView;
        if (target == null) {
            return;
        }
        if (mPullListener != null) {
            mPullListener.onEnterAnimStart(this, target);
        }
        final float[] from = endTransform(target);
        animate(new Step() {
            @Override
            public void apply(float f) {
                target.setTranslationX(from[0] * (1 - f));
                target.setTranslationY(from[1] * (1 - f));
                float s = from[2] + (1 - from[2]) * f;
                target.setScaleX(s);
                target.setScaleY(s);
                if (mPullListener != null) {
                    mPullListener.onEnterAnimProgress(f);
                }
            }

            @Override
            public void end() {
                if (mPullListener != null) {
                    mPullListener.onEnterAnimEnd(DragDismissLayout.this, target, 1);
                }
            }
        });
    }

    /** @return false when there is no target to animate (the caller then closes directly). */
    public boolean startExitAnimation() {
        // Refuses while another animation runs, so two animators never drive the target at once.
        if (mTargetView == null || mAnimating) {
            return false;
        }
        runDismiss(0);
        return true;
    }

    private interface Step {
        void apply(float fraction);

        void end();
    }

    /**
     * Runs a 0-to-1 animator over ANIM_DURATION. On end it clears mAnimating, re-applies fraction
     * 1 so the target lands exactly on its final transform, and then calls end, so callbacks in
     * end may start a new animation.
     */
    private void animate(final Step step) {
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(a -> step.apply((Float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mAnimating = false;
                step.apply(1f);
                step.end();
            }
        });
        animator.start();
    }
}
