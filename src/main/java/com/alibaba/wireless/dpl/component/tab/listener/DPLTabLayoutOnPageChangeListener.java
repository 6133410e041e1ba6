/*
 * Keeps a DPLTabLayout in step with a ViewPager: scroll offsets move the tab indicator, and page
 * selections select the matching tab. The layout is held weakly, so each callback does nothing
 * once it has been collected. The current and previous scroll states are tracked so that the other
 * callbacks can tell a user drag from a programmatic scroll.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;

import java.lang.ref.WeakReference;

public class DPLTabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private final WeakReference<DPLTabLayout> mTabLayoutRef;
    private int mPreviousScrollState;
    private int mScrollState;

    public DPLTabLayoutOnPageChangeListener(DPLTabLayout tabLayout) {
        mTabLayoutRef = new WeakReference<DPLTabLayout>(tabLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The prior state is kept so that a settle following a drag still counts as user driven in
        // onPageScrolled.
        mPreviousScrollState = mScrollState;
        mScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final DPLTabLayout tabLayout = mTabLayoutRef.get();
        if (tabLayout != null) {
            // The flag is true while dragging, or while settling right after a drag; for example,
            // DRAGGING then SETTLING passes true, while IDLE then SETTLING passes false.
            tabLayout.setScrollPosition(position, positionOffset,
                    mScrollState == ViewPager.SCROLL_STATE_DRAGGING || (mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING));
        }
    }

    @Override
    public void onPageSelected(int position) {
        final DPLTabLayout tabLayout = mTabLayoutRef.get();
        // Nothing happens when the tab is already selected; the second argument to selectTab is
        // true only when the pager is idle.
        if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
            tabLayout.selectTab(tabLayout.getTabAt(position),
                    mScrollState == ViewPager.SCROLL_STATE_IDLE);
        }
    }
}
