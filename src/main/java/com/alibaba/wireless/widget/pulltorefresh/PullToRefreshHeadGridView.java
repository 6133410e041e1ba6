/*
 * Pull-to-refresh widget whose refreshable content is a header-capable grid, built by the base
 * class through createRefreshableView. The inner grid sends setEmptyView calls up to the outer
 * widget and keeps setEmptyViewInternal as the route back to the grid's own implementation.
 * Context menu info is read from the inner grid.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.layout.HeaderGridView;

public class PullToRefreshHeadGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshHeadGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeadGridView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gv;
        gv = new InternalGridView(context, attrs);

        // Gives the inner grid a fixed id, so lookups by that id reach the grid inside the
        // wrapper.
        gv.setId(R.id.gridview);
        return gv;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The cast holds because createRefreshableView only ever creates an InternalGridView.
        return ((InternalGridView) getRefreshableView()).getContextMenuInfo();
    }

    class InternalGridView extends HeaderGridView implements EmptyViewMethodAccessor {

        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Routes the call to the outer widget instead of storing the empty view on the grid
            // directly.
            PullToRefreshHeadGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Calls the grid's own setEmptyView, skipping the redirect in setEmptyView above.
            super.setEmptyView(emptyView);
        }

        /**
         * On View this method is protected; overriding it as public lets the outer class call it.
         */
        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }


}
