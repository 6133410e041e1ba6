/*
 * Mirrors the ViewPager listener for ViewPager2 and DPLTabLayoutV2, driven by the same callbacks.
 * Page scroll offsets move the tab indicator, and page selections select the tab at that position.
 * The layout is held through a WeakReference, so the callback does not keep it alive and becomes a
 * no-op after collection.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayoutV2;

import java.lang.ref.WeakReference;

public class DPLTabLayoutOnPageChangeListenerV2 extends ViewPager2.OnPageChangeCallback {
    private final WeakReference<DPLTabLayoutV2> mTabLayoutRef;
    private int mPreviousScrollState;
    private int mScrollState;

    public DPLTabLayoutOnPageChangeListenerV2(DPLTabLayoutV2 tabLayout) {
        mTabLayoutRef = new WeakReference<DPLTabLayoutV2>(tabLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Shifting the old state into mPreviousScrollState lets onPageScrolled recognise SETTLING
        // that was started by a drag.
        mPreviousScrollState = mScrollState;
        mScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final DPLTabLayoutV2 tabLayout = mTabLayoutRef.get();
        if (tabLayout != null) {
            // Example: after DRAGGING followed by SETTLING the flag stays true; a setCurrentItem
            // scroll goes IDLE to SETTLING and passes false.
            tabLayout.setScrollPosition(position, positionOffset,
                    mScrollState == ViewPager2.SCROLL_STATE_DRAGGING || (mScrollState == ViewPager2.SCROLL_STATE_SETTLING && mPreviousScrollState == ViewPager2.SCROLL_STATE_DRAGGING));
        }
    }

    @Override
    public void onPageSelected(int position) {
        final DPLTabLayoutV2 tabLayout = mTabLayoutRef.get();
        // The selected-position check avoids re-selecting the same tab; the last argument is true
        // only in SCROLL_STATE_IDLE.
        if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
            tabLayout.selectTab(tabLayout.getTabAt(position),
                    mScrollState == ViewPager2.SCROLL_STATE_IDLE);
        }
    }
}
