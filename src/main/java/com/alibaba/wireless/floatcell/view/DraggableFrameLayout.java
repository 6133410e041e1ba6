/*
 * A frame layout that follows finger drags using raw screen deltas, staying inside its parent's
 * bounds. On release it slides horizontally to the nearer parent edge. Down records the raw
 * position, each move shifts the view by the difference from the last event, and any other action
 * calls onDragFinish. Subclasses can override onDrag and onDragFinish.
 */
package com.alibaba.wireless.floatcell.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DraggableFrameLayout extends FrameLayout {
    protected boolean mDraggable = true;
    protected boolean mAnchorEnable = true; // 释放的时候是否需要动画纠正位置
    private float mPreTouchX;
    private float mPreTouchY;

    public DraggableFrameLayout(Activity context) {
        super(context);
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public void setAnchorEnable(boolean anchorEnable) {
        mAnchorEnable = anchorEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDraggable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mPreTouchX = event.getRawX();
                mPreTouchY = event.getRawY();
                // Consuming the down event is what makes this view receive the move events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mPreTouchX;
                float dy = event.getRawY() - mPreTouchY;
                onDrag(dx, dy);
                mPreTouchX = event.getRawX();
                mPreTouchY = event.getRawY();
                break;
            default:
                // Up, cancel and every other non-down, non-move action end the drag.
                onDragFinish();
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void onDragFinish(){
        if (!mDraggable || !mAnchorEnable) {
            return;
        }
        int centerX = (int) getX() + getWidth()/2;
        FrameLayout parent = (FrameLayout) getParent();
        int parentHalfWidth = parent.getWidth()/2;
        // Duration scales with distance from the parent's middle. With a parent 1000 wide (half
        // 500) and a centre at 200, it is 300 * 1000 / 500 = 600 ms.
        int duration = Math.abs(parentHalfWidth - centerX) * 1000 / parentHalfWidth;
        if (centerX <= parentHalfWidth) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            animator.setDuration(duration);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), parent.getWidth() - getWidth());
            animator.setDuration(duration);
            animator.start();
        }
    }

    protected  void onDrag(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;

        ViewGroup parent = (ViewGroup) getParent();
        int parentW = parent.getWidth();
        int parentH = parent.getHeight();
        // Each axis is checked on its own, so a step that would leave the parent on one axis is
        // dropped there, not clamped, while the other axis still moves.
        if (x >= 0 && x <= (parentW - getMeasuredWidth())) {
            setX(x);
        }
        if (y >= 0 && y <= (parentH - getMeasuredHeight())) {
            setY(y);
        }
    }
}
