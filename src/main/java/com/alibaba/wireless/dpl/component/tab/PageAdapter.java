package com.alibaba.wireless.dpl.component.tab;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Fragment pages for a ViewPager2 that also name each page, so a DPLTabLayoutV2 can build one tab
 * per page from {@link #getPageTitle(int)}.
 */
public abstract class PageAdapter extends FragmentStateAdapter {

    public PageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /** The title of the tab shown for the page at {@code position}. */
    public abstract String getPageTitle(int position);
}
