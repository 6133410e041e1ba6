package com.alibaba.wireless.widget.pulltorefresh;

import android.view.View;

/**
 * A pull-to-refresh list's inner view: its own setEmptyView goes to the outer view, which places
 * the empty view and hands it back through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
