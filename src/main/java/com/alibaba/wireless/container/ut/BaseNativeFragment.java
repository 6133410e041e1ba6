/*
 * Reports page enter and page leave to DataTrack as the fragment is shown to or hidden from the
 * user. Visibility is checked on resume, on pause, on hidden changes and on user-visible hint
 * changes, and a parent fragment, if any, must also be visible. mIsEnter is true after an enter
 * report and false after a leave report. Pause and hint changes report a leave only while it is
 * true.
 */
package com.alibaba.wireless.container.ut;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.ut.DataTrack;

public abstract class BaseNativeFragment extends Fragment {
    protected boolean mIsEnter;

    /**
     * Subclasses supply the name that DataTrack receives on each page enter.
     */
    public abstract String getPageName();

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden() && isParentVisible() && null != getActivity()) {
            pageAppear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pageAppear();
        } else {
            pageDisAppear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only while resumed. Before that, onResume does the same check with the hint already
        // stored.
        if (isResumed()) {
            if (isVisibleToUser && isParentVisible()) {
                pageAppear();
            } else if (mIsEnter) {
                pageDisAppear();
            }
        }
        // The super call comes after the check, so getUserVisibleHint still returns the old value
        // during it.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && mIsEnter) {
            pageDisAppear();
        }
    }

    protected void pageAppear() {
        if (!needBaseUt()) {
            return;
        }
        mIsEnter = true;
        DataTrack.getInstance().pageEnter(getActivity(),getPageName());
        DataTrack.getInstance().updatePageName(getActivity() , getPageName());
    }

    protected void pageDisAppear() {
        if (!needBaseUt()) {
            return;
        }
        mIsEnter = false;
        DataTrack.getInstance().pageLeave(getActivity());
    }

    protected boolean isParentVisible() {
        Fragment parentFragment = getParentFragment();
        // A null parent counts as visible. Otherwise the parent must be hinted visible and not
        // hidden.
        return parentFragment == null || (parentFragment.getUserVisibleHint() && !parentFragment.isHidden());
    }

    /**
     * Subclasses can return false to turn off every enter and leave report; mIsEnter then stays
     * unchanged.
     */
    protected boolean needBaseUt() {
        return true;
    }
}
