package com.alibaba.wireless.cybertron.bundle.tabpreload;

import java.util.List;

/** A tab page that can fetch its data before its tab is shown: it knows its index among the tabs. */
public interface IPreloadFragment {
    void setPageIndex(int pageIndex);

    void preload(List<Integer> preloadPageIndexs);
}
