package com.alibaba.wireless.actwindow.view.sheet;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;

/**
 * The root of a native bottom sheet's content. It tells its listener when the sheet reaches the
 * top (full peak) or leaves it, asks the listener whether the inner content can still scroll at the
 * last touch point, and offers a bottom container for a bar that stays at the sheet's bottom.
 */
public class ScrollAdapterLayout extends FrameLayout {

    public interface IInnerEventListener {
        void onExitTop();

        void onEnterTop();

        boolean canChildScrollVertically(int direction, float x, float y);

        int onChildDelegateScrollState(float x, float y);
    }

    private BottomSheetConfig mConfig;
    private IInnerEventListener mListener;
    private PeakStatus mPeakStatus = PeakStatus.UNKNOWN;
    private FrameLayout mBottomContainer;
    private float mLastX;
    private float mLastY;

    public ScrollAdapterLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initParams(BottomSheetConfig config, IInnerEventListener listener) {
        mConfig = config;
        mListener = listener;
    }

    public BottomSheetConfig getConfig() {
        return mConfig;
    }

    public PeakStatus getPeakStatus() {
        return mPeakStatus;
    }

    /** Records the sheet's new peak and reports entering or leaving the top. */
    public void updatePeakStatus(PeakStatus status) {
        PeakStatus old = mPeakStatus;
        mPeakStatus = status == null ? PeakStatus.UNKNOWN : status;
        if (mListener == null || old == mPeakStatus) {
            return;
        }
        if (mPeakStatus == PeakStatus.FULL) {
            mListener.onEnterTop();
        } else if (old == PeakStatus.FULL) {
            mListener.onExitTop();
        }
    }

    /** A container pinned to the bottom of this layout, made on first use. */
    public ViewGroup getBottomContainer() {
        if (mBottomContainer == null) {
            mBottomContainer = new FrameLayout(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            addView(mBottomContainer, lp);
        }
        return mBottomContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mListener != null && mListener.canChildScrollVertically(direction, mLastX, mLastY)) {
            return true;
        }
        return super.canScrollVertically(direction);
    }

    /** The scroll state the content reports for the last touch point. */
    public int getDelegateScrollState() {
        return mListener == null ? -1 : mListener.onChildDelegateScrollState(mLastX, mLastY);
    }
}
