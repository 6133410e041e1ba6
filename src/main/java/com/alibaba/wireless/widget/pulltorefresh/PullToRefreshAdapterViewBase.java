package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds the list (the refreshable view that the subclass creates); an empty view set on it is
 * shown in the list's place. The mode names the ends the list may be pulled from (1 start,
 * 2 end); no caller pulls it, so it draws no header or footer.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends FrameLayout {
    private final T refreshableView;
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, 1, null);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        this(context, mode, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        this(context, 1, attrs);
    }

    private PullToRefreshAdapterViewBase(Context context, int mode, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Shows the empty view over the list while the list's adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = newEmptyView;
        if (newEmptyView != null) {
            if (newEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
            }
            addView(newEmptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (refreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
    }
}
