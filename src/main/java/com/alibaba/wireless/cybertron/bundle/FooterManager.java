/*
 * Shows at most one of two trailing views on a TRecyclerView, either a footer or an empty-state
 * view, depending on the RefreshEvent type passed to handleEvent. Each view is inflated from its
 * layout id on first use and reused afterwards. The add methods detach a view before attaching it
 * again, so repeated events do not stack copies.
 */
package com.alibaba.wireless.cybertron.bundle;

import android.content.Context;
import android.view.View;

import com.taobao.uikit.feature.features.pullrefresh.RefreshEvent;
import com.taobao.uikit.feature.view.TRecyclerView;

public class FooterManager {
    private Context mContext;
    private TRecyclerView mRecyclerView;
    private int footerLayoutId;
    private int emptyLayoutId;
    protected View mFooterView;
    protected View mEmptyView;

    public FooterManager(Context context, TRecyclerView recyclerView, int footerId, int emptyId) {
        mContext = context;
        this.mRecyclerView = recyclerView;
        footerLayoutId = footerId;
        emptyLayoutId = emptyId;
    }

    /**
     * NO_MORE_DATA swaps the empty view for the footer, EMPTY swaps the footer for the empty view,
     * and RESET removes both. Any other event type leaves the views as they are.
     */
    public void handleEvent(RefreshEvent event) {
        if (event.type == RefreshEvent.NO_MORE_DATA) {
            removeView(mEmptyView);
            addFooterView();
        }
        else if (event.type == RefreshEvent.RESET) {
            removeView(mFooterView);
            removeView(mEmptyView);

        }
        else if (event.type == RefreshEvent.EMPTY) {
            removeView(mFooterView);
            addEmptyView();
        }


    }

    protected void addEmptyView() {
        if (mEmptyView == null && mContext != null) {
            mEmptyView = View.inflate(mContext, emptyLayoutId, null);
        }
        else {
            removeView(mEmptyView);
        }

        mRecyclerView.addFooterView(mEmptyView);
    }

    protected void addFooterView() {
        if (mFooterView == null && mContext != null) {
            mFooterView = View.inflate(mContext, footerLayoutId, null);
        }
        else {
            removeView(mFooterView);
        }

        mRecyclerView.addFooterView(mFooterView);
    }

    /**
     * Guards against a view that has never been inflated.
     */
    private void removeView(View view) {
        if (view == null) {
            return;
        }
        mRecyclerView.removeFooterView(view);
    }

}
