package com.alibaba.wireless.detail_ng.components.nestedview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.cyber.v2.view.CyberList;

/**
 * The detail page's main list ("od_content"). Besides the CyberList behaviour it tells the nested
 * container whether the remaining content below the last visible item is so short
 * (under COMPENSATE_OFFSET px) that the list should jump to its end instead of scrolling.
 */
public class LRecyclerView extends CyberList {
    static final int COMPENSATE_OFFSET = 50;

    public LRecyclerView(String cyberNodeId, Context context, CyberContext cyberContext) {
        super(cyberNodeId, context, cyberContext);
    }

    public boolean isUseVerticalCompensate() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last < 0 || getAdapter() == null) {
            return false;
        }
        int lastIndex = getAdapter().getItemCount() - 1;
        if (last >= lastIndex) {
            return true;
        }
        int height = 0;
        for (int i = lastIndex; i > last; i--) {
            View child = layoutManager.findViewByPosition(i);
            if (child == null) {
                return false;
            }
            height += child.getHeight();
        }
        return height < COMPENSATE_OFFSET;
    }
}
