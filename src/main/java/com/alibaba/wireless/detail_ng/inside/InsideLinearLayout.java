/*
 * onInterceptTouchEvent claims a vertical move past the touch slop when the current state allows
 * it. From then on onTouchEvent turns each move into moveBy. Upward moves scroll the layout within
 * 0 to mTopViewHeight. A downward move at scrollY 0 in the half state translates the view down by
 * mPullDown instead. On release, settle either closes the page or snaps the scroll to 0 or the
 * full top height and updates the state. State listeners and the detail adapter are notified of
 * the change.
 */
package com.alibaba.wireless.detail_ng.inside;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the half-screen ("inside") detail page: a top area of halfScreenTopViewHeight pixels
 * over the content. Dragging the content up scrolls the whole layout until the content fills the
 * screen (FULL_SCREEN); dragging down from the half state by more than a third of the top area
 * closes the page. Dragging back down from full screen happens only while the content is at its
 * top (IDetailAdapter.isInTopState).
 */
public class InsideLinearLayout extends LinearLayout {

    public enum InsideDetailState {
        HALF_SCREEN,
        FULL_SCREEN
    }

    public interface InsideScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnInsideStateChangedListener {
        void changeInsideDetailState(InsideDetailState insideDetailState);
    }

    /** Tells whether the content is at its top; also told about state changes. */
    public interface IDetailAdapter extends OnInsideStateChangedListener {
        boolean isInTopState();
    }

    /**
     * Also the scroll range: scrollY stays within 0 to this value, and it sets the snap and close
     * thresholds.
     */
    private int mTopViewHeight;
    private InsideDetailState mState = InsideDetailState.HALF_SCREEN;
    private InsideScrollListener mScrollListener;
    private OnCloseListener mCloseListener;
    private IDetailAdapter mDetailAdapter;
    /**
     * Null entries and duplicates are refused when adding; nothing here removes a listener.
     */
    private final List<OnInsideStateChangedListener> mStateListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** Downward drag below the half state (negative offset), in pixels. */
    private int mPullDown;

    public InsideLinearLayout(Context context) {
        this(context, null);
    }

    public InsideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHalfScreenTopViewHeight(int height) {
        mTopViewHeight = Math.max(0, height);
    }

    public int getHalfScreenTopViewHeight() {
        return mTopViewHeight;
    }

    public void setInsideScrollListener(InsideScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public void setDetailAdapter(IDetailAdapter adapter) {
        mDetailAdapter = adapter;
    }

    public void addOnInsideStateChangedListener(OnInsideStateChangedListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public InsideDetailState getInsideDetailState() {
        return mState;
    }

    private boolean contentAtTop() {
        // With no adapter set, the content counts as at its top, so downward drags are always
        // taken.
        return mDetailAdapter == null || mDetailAdapter.isInTopState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point; negative means the finger moved up.
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (mState == InsideDetailState.HALF_SCREEN) {
                        // Up drags always move the panel; down drags only when the content is at its top.
                        mDragging = dy < 0 || contentAtTop();
                    } else {
                        // In full screen only downward drags with the content at its top move the
                        // panel. Upward drags stay with the content.
                        mDragging = dy > 0 && contentAtTop();
                    }
                    if (mDragging) {
                        // Restarts deltas at the current point, so the first move does not jump by
                        // the slop distance.
                        mLastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        // Once dragging, the rest of the gesture comes to onTouchEvent.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the view, which shifts as setTranslationY moves it. Adding
                // the translation keeps successive points in one frame, so pull-down deltas are
                // not distorted.
                float y = ev.getY() + getTranslationY();
                int delta = (int) (mLastY - y);
                mLastY = y;
                moveBy(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Moves the panel; positive delta moves it up. */
    private void moveBy(int delta) {
        // Pull-down mode starts only in the half state at scrollY 0 with a downward move. It
        // continues while mPullDown > 0, so moving back up shrinks the translation before
        // scrolling resumes, e.g. mPullDown 40 with delta 10 gives 30.
        if (mPullDown > 0 || (getScrollY() == 0 && delta < 0 && mState == InsideDetailState.HALF_SCREEN)) {
            mPullDown = Math.max(0, mPullDown - delta);
            setTranslationY(mPullDown);
            return;
        }
        // Clamped, e.g. with a top height of 300, scrollY 280 and delta 50, the target is 300.
        int target = Math.max(0, Math.min(mTopViewHeight, getScrollY() + delta));
        scrollTo(0, target);
    }

    private void settle() {
        if (mPullDown > 0) {
            // With a top height of 300, a pull beyond 100 px closes the page. The translation is
            // reset either way.
            if (mPullDown > mTopViewHeight / 3 && mCloseListener != null) {
                mCloseListener.onClose();
            }
            mPullDown = 0;
            setTranslationY(0);
            return;
        }
        // Snaps at the halfway point, e.g. with a top height of 300, scrollY 151 goes full screen
        // and 150 goes back to half.
        if (getScrollY() > mTopViewHeight / 2) {
            scrollTo(0, mTopViewHeight);
            setState(InsideDetailState.FULL_SCREEN);
        } else {
            scrollTo(0, 0);
            setState(InsideDetailState.HALF_SCREEN);
        }
    }

    private void setState(InsideDetailState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        // Iterates over a copy so a listener added during a callback does not disturb the loop.
        for (OnInsideStateChangedListener l : new ArrayList<>(mStateListeners)) {
            l.changeInsideDetailState(state);
        }
        // The adapter is told separately only when it is not also a registered listener, so it
        // hears each change once.
        if (mDetailAdapter != null && !mStateListeners.contains(mDetailAdapter)) {
            mDetailAdapter.changeInsideDetailState(state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            // t is the new scrollY, within 0 to mTopViewHeight when moved by moveBy or settle.
            mScrollListener.onScroll(t);
        }
    }
}
