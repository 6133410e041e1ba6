/*
 * Lazily loading fragment that can start its data fetch early when its tab index is in a preload
 * list.
 */
package com.alibaba.wireless.cybertron.bundle.tabpreload;

import android.content.Context;

import com.alibaba.wireless.cybertron.bundle.CyberDataTrackFragment;

import java.util.List;

public class BasePreloadCyberFragment extends CyberDataTrackFragment implements IPreloadFragment {
    /**
     * At -1, the fragment matches a preload list only if that list contains -1.
     */
    private int mPageIndex = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.isLazy = true;
    }

    //IPreloadFragment
    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    //IPreloadFragment
    public void preload(List<Integer> preloadPageIndexs) {
        if (preloadPageIndexs.contains(mPageIndex)) {
            // Marking the fragment visible before prepareFetchData lets the lazy fetch proceed for
            // a tab that is not on screen yet.
            isVisibleToUser = true;
            prepareFetchData();
        }
    }


}
