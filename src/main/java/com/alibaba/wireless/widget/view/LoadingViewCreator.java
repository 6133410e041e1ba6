package com.alibaba.wireless.widget.view;

import android.content.Context;

import com.alibaba.wireless.widget.loadinglayout.ILoadingLayout;
import com.alibaba.wireless.widget.loadinglayout.Loading1688Layout;

/**
 * Makes the loading indicator that loading state views put inside themselves. The result is a
 * View as well as an {@link ILoadingLayout}.
 */
public final class LoadingViewCreator {

    private LoadingViewCreator() {
    }

    /** A new 1688 loading layout; it starts animating at once. */
    public static ILoadingLayout createView(Context context) {
        return new Loading1688Layout(context);
    }
}
