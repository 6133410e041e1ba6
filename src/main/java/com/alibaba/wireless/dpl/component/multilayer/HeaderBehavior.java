/*
 * Drives a SlideFrameLayout header by touch inside a CoordinatorLayout. onInterceptTouchEvent
 * watches a gesture until it passes the touch slop and then claims it, and onTouchEvent turns each
 * move into a scroll and the release into a fling. Both handlers share the active pointer, the
 * last Y position, the drag flag and a velocity tracker, which are reset on up or cancel. scroll
 * and setHeaderTopBottomOffset clamp the header offset and report the consumed distance to
 * subclasses through onScroll. Registered touch listeners get every event onTouchEvent receives,
 * and fling listeners get every fling.
 */
package com.alibaba.wireless.dpl.component.multilayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class HeaderBehavior<V extends SlideFrameLayout> extends CoordinatorLayout.Behavior<V> {

    /**
     * Marks that no pointer is being tracked, so move events are ignored until a down event starts
     * tracking again.
     */
    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Copied to the header through setIsBeingDragged whenever it changes.
     */
    protected boolean mIsBeingDragged;
    /**
     * Y position of the tracked pointer at the last processed event; the next move's distance is
     * measured from it.
     */
    protected int mLastMotionY;
    private VelocityTracker mVelocityTracker;
    /**
     * -1 means not yet read; both touch handlers load the scaled slop from ViewConfiguration on
     * first use.
     */
    protected int mTouchSlop = -1;

    /**
     * dispatchEvent lets a down outside the header, or on a header that cannot be dragged, still
     * start tracking; dispatchButNoScroll makes onTouchEvent consume every event without
     * scrolling.
     */
    public static class Config {
        public boolean dispatchEvent;
        public boolean dispatchButNoScroll;

        public Config(boolean dispatchEvent, boolean dispatchButNoScroll) {
            this.dispatchEvent = dispatchEvent;
            this.dispatchButNoScroll = dispatchButNoScroll;
        }
    }

    protected Config mConfig = new Config(false, false);

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ArrayList<View.OnTouchListener> mOnTouchListenerList = new ArrayList<>(4);

    /* 外部传入的 RecyclerView.OnFlingListener，所有 fling 事件都会派发 */
    private ArrayList<RecyclerView.OnFlingListener> mOnFlingListenerList = new ArrayList<>(4);

    public void registerOnFlingListener(RecyclerView.OnFlingListener listener) {
        mOnFlingListenerList.add(listener);
    }

    public void unregisterOnFlingListener(RecyclerView.OnFlingListener listener) {
        mOnFlingListenerList.remove(listener);
    }

    public void registerOnTouchListener(View.OnTouchListener onTouchListener) {
        this.mOnTouchListenerList.add(onTouchListener);
    }

    public void unregisterOnTouchListener(View.OnTouchListener onTouchListener) {
        this.mOnTouchListenerList.remove(onTouchListener);
    }

    public void setConfig(Config config) {
        this.mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // Shortcut for action moves which have been consumed by children
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                child.setIsBeingDragged(mIsBeingDragged);
                // A new touch stops any running fling so the finger takes over the header.
                child.abortScrollOnTouchDown();
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) { // 可以拖动的时候开始手势跟踪
                    mLastMotionY = y;
                    mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    ensureVelocityTracker();
                    onTouchDown(child);
                } else {
                    mActivePointerId = INVALID_POINTER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int y2 = (int) MotionEventCompat.getY(ev, pointerIndex);
                final int yDiff = Math.abs(y2 - mLastMotionY);
                // Only the distance is compared here, in either direction; for example, with slop
                // 8, a pointer moving from 100 to 91 starts a drag.
                if (yDiff > mTouchSlop) { // 滑动距离超过 touchSlop 时开始拖动
                    mIsBeingDragged = true;
                    child.setIsBeingDragged(true);
                    mLastMotionY = y2;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                child.setIsBeingDragged(false);
                mActivePointerId = INVALID_POINTER;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }

        // Returning true hands this event and the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {

        /* 遍历执行OnTouchListener的onTouch方法 */
        for (View.OnTouchListener onTouchListener : mOnTouchListenerList) {
            onTouchListener.onTouch(parent, ev);
        }

        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // Events are consumed so the header keeps the gesture, but no scroll or fling is run.
        if (mConfig.dispatchButNoScroll) {
            return true;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                if ((parent.isPointInChildBounds(child, x, y) && canDragView(child)) || mConfig.dispatchEvent) {
                    mLastMotionY = y;
                    mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    ensureVelocityTracker();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex == -1) {
                    return false;
                }

                final int y2 = (int) MotionEventCompat.getY(ev, pointerIndex);
                // Positive when the finger moves up; for example, moving from 100 to 80 gives dy
                // 20.
                int dy = mLastMotionY - y2;

                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
                    mIsBeingDragged = true;
                    child.setIsBeingDragged(mIsBeingDragged);
                    if (dy > 0) {
                        // Removes the slop from the first step so the header does not jump; with
                        // slop 8, dy 20 becomes 12.
                        dy -= mTouchSlop;
                    } else {
                        dy += mTouchSlop;
                    }
                }

                if (mIsBeingDragged) {
                    mLastMotionY = y2;
                    // We're being dragged so scroll the header
                    scroll(parent, child, dy, getMaxDragOffset(child), 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // A unit of 1000 gives the velocity in pixels per second for the tracked
                    // pointer.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    final float yvel = VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
                    // The fling range runs from minus the header height to 0, the same bounds the
                    // drag uses by default.
                    fling(parent, child, -getScrollRangeForDragFling(child), 0, yvel);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL: {
                // Reached for both up and cancel, because up falls through; the tracker is
                // recycled here, so the addMovement after the switch is skipped.
                if (mIsBeingDragged) {
                    onTouchFinished(child);
                    mIsBeingDragged = false;
                    child.setIsBeingDragged(mIsBeingDragged);
                }
                mActivePointerId = INVALID_POINTER;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }

        // The gesture is reported as consumed unless a down missed the header or a move lost its
        // pointer.
        return true;
    }

    protected abstract void onScroll(int consumed, V header);

    protected abstract void onTouchDown(V header);

    protected void onTouchFinished(V header) {

    }

    /**
     * Allows every drag by default; an override that returns false stops gestures from starting on
     * the header.
     */
    protected boolean canDragView(V view) {
        return true;
    }

    /**
     * By default the header can move up by its full height, giving an offset range from minus the
     * height to 0.
     */
    protected int getMaxDragOffset(V view) {
        return -view.getHeight();
    }

    protected int getScrollRangeForDragFling(V view) {
        return view.getHeight();
    }

    protected int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int newOffset, int minOffset, int maxOffset) {
        final int curOffset = header.getCurrentOffset();
        int consumed = 0;
        // The offset moves only when the range is nonzero and the current offset lies inside it.
        // For example, with current offset -100, dy 30 and range -400 to 0, the new offset is -130
        // and 30 is consumed; at -390 the same dy clamps to -400 and consumes 10.
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            // If we have some scrolling range, and we're currently within the min and max
            // offsets, calculate a new offset
            newOffset = constrain(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                header.setOffset(newOffset);
                // Update how much dy we have consumed
                consumed = curOffset - newOffset;
            }
        }

        // onScroll runs during drags and header flings even when nothing was consumed.
        if (mIsBeingDragged|| header.isFling()) {
            onScroll(consumed, header);
        }

        return consumed;
    }

    protected int scroll(CoordinatorLayout coordinatorLayout, V header, int dy, int minOffset, int maxOffset) {
        // Subtracting dy turns an upward finger move into a more negative offset.
        return setHeaderTopBottomOffset(coordinatorLayout, header, header.getCurrentOffset() - dy, minOffset, maxOffset);
    }

    protected boolean fling(CoordinatorLayout coordinatorLayout, V layout, int minOffset, int maxOffset, float velocityY) {
        for (RecyclerView.OnFlingListener onFlingListener : mOnFlingListenerList) {
            // Listeners get a zero X velocity and the Y velocity truncated to int before the
            // header runs its own fling.
            onFlingListener.onFling(0, (int) velocityY);
        }
        return layout.fling(minOffset, maxOffset, velocityY);
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    protected static int constrain(int amount, int low, int high) {
        // For example, constrain(-420, -400, 0) returns -400.
        return amount < low ? low : (amount > high ? high : amount);
    }
}
