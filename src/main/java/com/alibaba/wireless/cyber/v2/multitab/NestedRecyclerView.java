package com.alibaba.wireless.cyber.v2.multitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.lite.R;

/**
 * The Cyber v2 list that nests a tab pager's page list in its last item. Touch hand-over, scroll
 * direction and the top/bottom checks are the cybertron NestedRecyclerView's; the inner list is
 * also found through a CyberTabPager: the ViewPager2 (id cyber_view_pager) in the last visible
 * item, its ICyberTabPageAdapter's current fragment, and that ICyberTabSubPageFragment's list.
 */
public class NestedRecyclerView extends com.alibaba.wireless.cybertron.component.list.NestedRecyclerView {

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public com.alibaba.wireless.cybertron.component.list.NestedRecyclerView getLastRecyclerView() {
        com.alibaba.wireless.cybertron.component.list.NestedRecyclerView found = super.getLastRecyclerView();
        if (found != null) {
            return found;
        }
        View lastItem = lastVisibleItem();
        if (lastItem == null) {
            return null;
        }
        View pager = lastItem.findViewById(R.id.cyber_view_pager);
        if (pager instanceof ViewPager2) {
            ViewPager2 viewPager = (ViewPager2) pager;
            if (viewPager.getAdapter() instanceof ICyberTabPageAdapter) {
                Fragment fragment = ((ICyberTabPageAdapter) viewPager.getAdapter()).getFragment(viewPager.getCurrentItem());
                if (fragment instanceof ICyberTabSubPageFragment) {
                    return ((ICyberTabSubPageFragment) fragment).getRecyclerView();
                }
            }
        }
        return null;
    }

    /**
     * The last completely visible item (a partly visible one for a linear list with none), or
     * null when nothing is laid out there.
     */
    private View lastVisibleItem() {
        LayoutManager layoutManager = getLayoutManager();
        int lastPos = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
            lastPos = lastPositions.length > 0 ? lastPositions[0] : -1;
            if (lastPos <= 0 && lastPositions.length > 1) {
                lastPos = lastPositions[1];
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastPos == RecyclerView.NO_POSITION) {
                lastPos = linearLayoutManager.findLastVisibleItemPosition();
            }
        }
        if (lastPos < 0) {
            return null;
        }
        ViewHolder viewHolder = findViewHolderForLayoutPosition(lastPos);
        return viewHolder != null ? viewHolder.itemView : null;
    }
}
