/*
 * Pairs an ordered list of PeakStatus levels with BottomSheetBehavior states by index, so the i-th
 * level maps to the i-th behavior state. setStatusFlow and setInitialStatus set the lists and the
 * starting level. attach reads them once to apply peek height, half-expanded ratio, expanded
 * offset and the initial state, then registers a callback. That callback turns behavior states
 * back into levels for the listener, and setCurrentStatus pushes a level to the behavior.
 * adjustWithSoftInput collapses the sheet to a given peek height while the keyboard shows and
 * restores the saved state afterwards.
 */
package com.alibaba.wireless.bottomsheet.core.status;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 基于{@link com.google.android.material.bottomsheet.BottomSheetBehavior} 的分层状态流程
 */
public class PeakFlow {


    private boolean mHideable = true;

    private boolean mDraggable = true;

    /**
     * Behavior state saved when the soft input appears; it starts as collapsed, so a hide without
     * an earlier show restores collapsed.
     */
    private int statusBeforeSoftInputVisible = BottomSheetBehavior.STATE_COLLAPSED;


    private BottomSheetBehavior<FrameLayout> mBehavior;

    /**
     * Parallel to mBehaviorStateOrder: by default BAR pairs with COLLAPSED and FULL with EXPANDED.
     */
    private List<PeakStatus> mPeakStatusOrder = Arrays.asList(PeakStatus.BAR, PeakStatus.FULL);

    private List<Integer> mBehaviorStateOrder = Arrays.asList(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED);

    private IPeakFlowListener mFlowListener;

    /**
     * The initial level defaults to the lowest level of the default flow.
     */
    private PeakStatus mInitialStatus = mPeakStatusOrder.get(0);

    private PeakStatus mCurrentStatus = mInitialStatus;

    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Used only inside onStateChanged.
        private int currentState = BottomSheetBehavior.STATE_HIDDEN;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            currentState = newState;
            // States outside the flow, such as dragging or settling, are ignored, so the listener
            // only hears about flow levels.
            if (containState(currentState)) {
                final PeakStatus currentStatus = getCurrentStatus();
                final PeakStatus changingStatus = getStatus(currentState);
                if (!currentStatus.equals(changingStatus)) {
                    // The listener runs before mCurrentStatus is updated, so getCurrentStatus
                    // still returns the previous level during the callback.
                    if (mFlowListener != null) {
                        mFlowListener.onPeakStatusChanged(changingStatus);
                    }
                    setCurrentStatus(changingStatus);

                }
            }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (mFlowListener != null) {
                mFlowListener.onPeakOffsetChange(bottomSheet, slideOffset, mBehavior);
                // True only when the flow contains FULL and the offset is exactly 1.0, and it is
                // reported on every slide event.
                mFlowListener.onPeakFull(canFullScreen() && slideOffset == 1.0f);
            }
        }
    };

    /**
     * Set in attach and restored as the peek height when the soft input hides.
     */
    private int mInitialPeakHeight = 0;


    /**
     * 设置半层流程
     */
    public void setStatusFlow(List<PeakStatus> desiredVisualStatuses) {
        // sortStatus sorts the caller's list in place, and that same list, or a subList view of
        // it, becomes the stored flow.
        List<PeakStatus> sorted = PeakStatusHelper.sortStatus(desiredVisualStatuses);
        if (sorted == null || sorted.isEmpty()) {
            return;
        }
        final int maxSupportSize = 3;
        // For example, [BAR, HALF, NEAR_FULL, FULL] keeps BAR, HALF and NEAR_FULL.
        if (sorted.size() > 3) {
            //保底最多返回三个元素
            sorted = sorted.subList(0, maxSupportSize);
        }
        mPeakStatusOrder = sorted;
        final int size = mPeakStatusOrder.size();
        switch (size) {
            case 1:
                // A single level can only be the expanded state.
                mBehaviorStateOrder = Collections.singletonList(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case 2:
                mBehaviorStateOrder = Arrays.asList(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED);
                break;
            default:
                //定义三级流程为：Collapse->HalfExpand->FullScreen
                mBehaviorStateOrder = Arrays.asList(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    /**
     * 设置初始默认状态
     */
    public void setInitialStatus(PeakStatus status) {
        if (status == null || mInitialStatus  == null) {
            return;
        }
        mInitialStatus = status;
        // The current level is reset along with the initial one.
        mCurrentStatus = mInitialStatus;
    }

    public void setCurrentStatus(PeakStatus currentStatus) {
        mCurrentStatus = currentStatus;
        // UNKNOWN is stored but never pushed to the behavior.
        if (mBehavior != null && mCurrentStatus != PeakStatus.UNKNOWN) {
            final int behaviorCurrentState = mBehavior.getState();
            final int behaviorTargetState = getState(mCurrentStatus);
            // The behavior is only driven from a resting flow state. This leaves drags and
            // settling alone and skips a setState to the state it already has.
            if (containState(behaviorCurrentState) && behaviorTargetState != behaviorCurrentState &&
                    mBehavior != null) {
                mBehavior.setState(behaviorTargetState);
            }
        }
    }

    public PeakStatus getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setFlowListener(IPeakFlowListener flowListener) {
        mFlowListener = flowListener;
    }

    public void setHideable(boolean hideable) {
        this.mHideable = hideable;
    }

    public void setDraggable(boolean draggable) {
        this.mDraggable = draggable;
    }

    private int getState(PeakStatus peakStatus) {
        final int index = mPeakStatusOrder.indexOf(peakStatus);
        // A level not in the flow maps to collapsed.
        if (index <= -1 || index >= mBehaviorStateOrder.size()) {
            return BottomSheetBehavior.STATE_COLLAPSED;
        } else {
            return mBehaviorStateOrder.get(index);
        }
    }

    private PeakStatus getStatus(int state) {
        final int index = mBehaviorStateOrder.indexOf(state);
        // Behavior states outside the flow map to UNKNOWN.
        if (index <= -1 || index >= mPeakStatusOrder.size()) {
            return PeakStatus.UNKNOWN;
        } else {
            return mPeakStatusOrder.get(index);
        }
    }

    private boolean canFullScreen() {
        return mPeakStatusOrder.contains(PeakStatus.FULL);
    }

    private boolean canHalfExpanded() {
        // Only a three-level flow uses the half-expanded state.
        return mBehaviorStateOrder.size() == 3;
    }

    private float getHalfExpandedRatio() {
        PeakStatus target = PeakStatus.UNKNOWN;
        // The middle level supplies the ratio, for example HALF's 0.6 in [BAR, HALF, FULL].
        if (mPeakStatusOrder.size() > 2) {
            target = mPeakStatusOrder.get(1);
        }
        return target.getRatio();
    }

    private int getInitialPeakHeight() {
        // The lowest level becomes the peek height, for example BAR at 0.2 on a 2000px screen
        // gives 400.
        return PeakStatusHelper.getPeakHeight(mPeakStatusOrder.get(0));
    }

    public int getContentHeight() {
        final PeakStatus lastStatus = getLastStatus();
        // A null last level only happens with an empty flow, and then the full height is used.
        return lastStatus == null ?
                PeakStatusHelper.getPeakHeight(PeakStatus.FULL) : PeakStatusHelper.getPeakHeight(lastStatus);
    }

    private PeakStatus getLastStatus() {
        final int lastIndex = mPeakStatusOrder.size() - 1;
        if (lastIndex >= 0) {
            return mPeakStatusOrder.get(lastIndex);
        }
        return null;
    }


    private int getInitialBehaviorStates() {
        return getState(mInitialStatus);
    }

    private boolean containState(int state) {
        // Each Integer is unboxed, so values are compared, not references.
        for (Integer i : mBehaviorStateOrder) {
            if (i == state) {
                return true;
            }
        }
        return false;
    }

    public void attach(BottomSheetBehavior<FrameLayout> behavior) {
        mBehavior = behavior;
        if (mBehavior == null) {
            return;
        }
        mInitialPeakHeight = getInitialPeakHeight();
        behavior.setPeekHeight(mInitialPeakHeight);
        if (canHalfExpanded()) {
            // BottomSheetBehavior only honours the half-expanded ratio when fitToContents is
            // false.
            behavior.setFitToContents(false);
            behavior.setHalfExpandedRatio(getHalfExpandedRatio());
        }
        if (canHalfExpanded() && getLastStatus() == PeakStatus.NEAR_FULL) {
            //最高为接近全屏时，展开偏移量为全屏与接近全屏的高度差
            final int offsetHeight = PeakStatusHelper.getPeakHeight(PeakStatus.FULL) - PeakStatusHelper.getPeakHeight(PeakStatus.NEAR_FULL);
            if (offsetHeight > 0) {
                behavior.setExpandedOffset(offsetHeight);
            }
        }
        // An initial level outside the flow maps to collapsed.
        behavior.setState(getInitialBehaviorStates());
        behavior.setHideable(mHideable);
        behavior.setDraggable(mDraggable);
        // The callback is added after setState, so the initial level is announced by hand below.
        behavior.addBottomSheetCallback(mBottomSheetCallback);
        // This is the initial status when it is in the flow, otherwise the lowest status in the
        // flow.
        final PeakStatus defaultStatus = mPeakStatusOrder.contains(mInitialStatus) ?
                mInitialStatus : mPeakStatusOrder.get(0);
        if (mFlowListener != null) {
            // mCurrentStatus is not updated here, only the listener is told.
            mFlowListener.onPeakStatusChanged(defaultStatus);
        }
    }


    public void detach(BottomSheetBehavior<FrameLayout> behavior) {
        if (behavior != null) {
            behavior.removeBottomSheetCallback(mBottomSheetCallback);
        }
        // With mBehavior null, setCurrentStatus and adjustWithSoftInput no longer touch the
        // behavior.
        mBehavior = null;
    }

    public void adjustWithSoftInput(int maxHeight, boolean visible) {
        if (mBehavior == null) {
            return;
        }
        if (visible) {
            statusBeforeSoftInputVisible = mBehavior.getState();
            // Collapsing and then raising the peek height to maxHeight makes the collapsed sheet
            // occupy maxHeight above the keyboard.
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mBehavior.setPeekHeight(maxHeight);
        } else {
            // A transient state saved mid-drag or mid-settle is not restored, so the sheet stays
            // collapsed.
            if (statusBeforeSoftInputVisible != BottomSheetBehavior.STATE_SETTLING &&
                    statusBeforeSoftInputVisible != BottomSheetBehavior.STATE_DRAGGING) {
                mBehavior.setState(statusBeforeSoftInputVisible);
            }
            mBehavior.setPeekHeight(mInitialPeakHeight);
        }
    }

}
