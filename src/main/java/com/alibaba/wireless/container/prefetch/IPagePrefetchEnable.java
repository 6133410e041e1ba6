package com.alibaba.wireless.container.prefetch;

import android.net.Uri;

/**
 * A page's say on whether data for it may be prefetched before it opens. Registered with
 * {@link PFMtop#registerPageEnable(String, IPagePrefetchEnable)}; pages without one allow it.
 */
public interface IPagePrefetchEnable {
    boolean pagePrefetchEnable(Uri uri);
}
