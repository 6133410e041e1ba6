/*
 * Keeps a DPLTabLayout and a RecyclerView in step, where tab i stands for adapter position
 * mIndices[i]. When a tab is selected after a click, the list scrolls to that position, either
 * with the SNAP_TO_START smooth scroller or by jumping there with an optional per-position offset.
 * While the user drags or the list settles, the tab mapped to the first completely visible item is
 * selected. mTabClickFlag is the state the two directions share: onTabClicked sets it, and it
 * blocks scroll-driven selection until the click-driven scroll ends. Listeners are installed only
 * by attach(), which checks the adapter, the tabs and the indices first; detach() removes them.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedCompositeListener;
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽离 DPLTabLayout 与 RecyclerView 联动相关逻辑，便于复用
 */
public class DPLTabListMediator {

    @NonNull
    private final RecyclerView mRecyclerView;
    @NonNull
    private final DPLTabLayout mTabLayout;
    /**
     * Maps tab index to adapter position. The list is owned here and filled by copying, so later
     * changes to the caller's list have no effect.
     */
    @NonNull
    private final List<Integer> mIndices;
    /**
     * All tab callbacks pass through this composite, which attach installs on the tab layout with
     * setOnTabSelectedListener.
     */
    @NonNull
    private final OnTabSelectedCompositeListener mTabSelectedCompositeListener;

    /**
     * Non-null only when the constructor was asked to create it, and used only if
     * setSmoothScroll(true) has also been called.
     */
    private RecyclerView.SmoothScroller mSmoothScroller;
    private SparseIntArray mAnchorOffset;
    private OrientationHelper mOrientationHelper;

    private boolean mIsAttached;
    private boolean mTabClickFlag = false;
    /**
     * Starts false whatever the constructor argument; only setSmoothScroll changes it.
     */
    private boolean mIsSmoothScroll = false;
    /**
     * Last state reported by onScrollStateChanged; onScrolled selects tabs only in DRAGGING or
     * SETTLING, so callbacks that arrive while the list is idle change nothing.
     */
    private int mRecyclerState = RecyclerView.SCROLL_STATE_IDLE;
    // 选中item的最小可见尺寸
    private int mMinSelectedVisibleSize = 0;

    @NonNull
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            mRecyclerState = newState;
            // A smooth scroll started by a tab click ends when the state returns to idle, and from
            // then on scroll-driven selection is allowed again.
            if (mIsSmoothScroll && mRecyclerState == RecyclerView.SCROLL_STATE_IDLE) {
                mTabClickFlag = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mTabClickFlag) {
                return;
            }
            // Requires a LinearLayoutManager; any other manager throws on the first scroll
            // callback that gets past the click check.
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                throw new RuntimeException("No LinearLayoutManager attached to the RecyclerView.");
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Falls back to the first partly visible item when none is completely visible, as when
            // a single item is taller than the list.
            int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItem == -1) {
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }

            if (mRecyclerState == RecyclerView.SCROLL_STATE_DRAGGING
                    || mRecyclerState == RecyclerView.SCROLL_STATE_SETTLING) {
                for (int i = 0; i < mIndices.size(); i++) {
                    if (firstVisibleItem == mIndices.get(i)) {
                        Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null && !tab.isSelected()) {
                            // A tab that is already selected is left alone; otherwise it is
                            // selected only if checkMinSelectedVisibleSize passes.
                            if (checkMinSelectedVisibleSize(linearLayoutManager, firstVisibleItem)) {
                                tab.select();
                            }
                        }
                        // 是否滑动到了底部
                        int indexLast = mIndices.size() - 1;
                        // This check runs only when some mapped position is the first visible
                        // item. Example: with indices [0, 5, 9], first visible 5 and last
                        // completely visible 9, tab 1 is selected and then tab 2.
                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mIndices.get(indexLast)) {
                            Tab tabLast = mTabLayout.getTabAt(indexLast);
                            if (tabLast != null && !tabLast.isSelected()) {
                                tabLast.select();
                            }
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * <p>Listener for updating the RecyclerView as a result of selected tab changes.</p>
     */
    private final OnTabSelectedListener mTabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabClicked(Tab tab) {
            // onTabSelected scrolls only when this flag is set, so selections made by onScrolled
            // never scroll the list back.
            mTabClickFlag = true;
        }

        @Override
        public void onTabSelected(Tab tab) {
            if (!mTabClickFlag) {
                return;
            }
            int pos = tab.getPosition();
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // Tabs without an entry in mIndices leave the list where it is.
            if (pos < 0 || pos >= mIndices.size()) {
                mTabClickFlag = false;
                return;
            }
            int indexPos = mIndices.get(pos);
            // On the smooth path the flag stays set until onScrollStateChanged sees idle; on the
            // jump path it is cleared right after the jump is requested.
            if (mIsSmoothScroll && mSmoothScroller != null) {
                mSmoothScroller.setTargetPosition(indexPos);
                layoutManager.startSmoothScroll(mSmoothScroller);
            } else {
                // Non-linear managers get no jump, but the flag is still cleared. The offset comes
                // from getAnchorOffset; for example, position 5 gets 120 px if the map holds 5
                // mapped to 120.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(indexPos, getAnchorOffset(indexPos));
                }
                mTabClickFlag = false;
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
            // No-op
        }

        @Override
        public void onTabReselected(Tab tab) {
            // No scroll follows a reselect, so the click flag is cleared here.
            mTabClickFlag = false;
        }
    };

    /**
     * @param recyclerView    The RecyclerView to link with the TabLayout.
     * @param tabLayout       The TabLayout to link with the RecyclerView.
     * @param indices         需要绑定的Tab
     * @param isSmoothScroll  是否创建平滑滑动所用的SmoothScroller
     */
    public DPLTabListMediator(@NonNull RecyclerView recyclerView, @NonNull DPLTabLayout tabLayout,
                              @Nullable List<Integer> indices, boolean isSmoothScroll) {
        // mIndices starts empty for a null or empty list. The constructor also registers
        // mTabSelectedListener in the composite, but nothing reaches the tab layout until attach.
        super();
        mRecyclerView = recyclerView;
        mTabLayout = tabLayout;
        mTabSelectedCompositeListener = new OnTabSelectedCompositeListener();
        if (isSmoothScroll) {
            mSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // Vertical smooth scrolls end with the target's top aligned to the list's top.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }
        mIndices = new ArrayList<>();
        if (indices != null && !indices.isEmpty()) {
            mIndices.addAll(indices);
        }
        addTabSelectedListener(mTabSelectedListener);
    }

    public DPLTabListMediator(@NonNull RecyclerView recyclerView, @NonNull DPLTabLayout tabLayout) {
        // Maps tab i to position i for every adapter item present now; with no adapter yet, or an
        // empty one, no tabs are mapped.
        this(recyclerView, tabLayout, null, true);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                mIndices.add(i);
            }
        }
    }

    public DPLTabListMediator(@NonNull RecyclerView recyclerView, @NonNull DPLTabLayout tabLayout,
                              @Nullable List<Integer> indices) {
        this(recyclerView, tabLayout, indices, true);
    }

    /**
     * Attaches the TabLayout to the RecyclerView.
     */
    public void attach() {
        // Each check throws RuntimeException: no adapter, no tabs, or more mapped positions than
        // tabs. Fewer positions than tabs is allowed, and a click on an unmapped tab scrolls
        // nothing.
        if (mRecyclerView.getAdapter() == null) {
            throw new RuntimeException("Cannot attach with no Adapter provided to RecyclerView");
        }
        int tabCount = mTabLayout.getTabCount();
        if (tabCount == 0) {
            throw new RuntimeException("Cannot attach with no tabs provided to TabLayout");
        }
        if (mIndices.size() > tabCount) {
            throw new RuntimeException("Cannot attach using more indices than the available tabs");
        }
        // Registers mTabSelectedListener again because detach calls clearTabSelectedListeners on
        // the composite, so reAttach needs it restored; listeners added through
        // addTabSelectedListener are not restored.
        addTabSelectedListener(mTabSelectedListener);
        notifyIndicesChanged();
        mIsAttached = true;
    }

    //绑定
    private void notifyIndicesChanged() {
        mTabLayout.setOnTabSelectedListener(mTabSelectedCompositeListener);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    //解绑
    public void detach() {
        clearListeners();
        mIsAttached = false;
    }

    //移除监听
    private void clearListeners() {
        mTabSelectedCompositeListener.clearTabSelectedListeners();
        mTabLayout.setOnTabSelectedListener(null);
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
    }

    /**
     * Used when the indices change, so both listeners are reinstalled after attach's checks run on
     * the new list.
     */
    public void reAttach() {
        detach();
        attach();
    }

    /**
     * 指定一个position的偏移map
     * @param anchorOffset  position的偏移map
     */
    public void setAnchorOffset(@Nullable SparseIntArray anchorOffset) {
        this.mAnchorOffset = anchorOffset;
    }

    /**
     * 获取指定一个position的偏移map
     * @param position 位置
     * @return  map中的偏移值
     */
    private int getAnchorOffset(int position){
        // Returns 0 when no map is set, the map is empty, or the position has no entry.
        if(mAnchorOffset == null || mAnchorOffset.size() == 0){
            return 0;
        }
        return mAnchorOffset.get(position, 0);
    }

    /**
     * 设置选中item的最小可见尺寸。
     * 滚动RecyclerView时，item可见尺寸达到该值才切换选中的tab
     * @param size 最小可见尺寸，小于等于0时不做限制
     */
    public void setMinSelectedVisibleSize(int size) {
        this.mMinSelectedVisibleSize = size;
    }

    /**
     * newIndices must be non-null, since addAll throws NullPointerException on null. When
     * attached, reAttach reruns the attach checks, so a list longer than the tab count throws
     * after the old indices have already been replaced.
     */
    public DPLTabListMediator updateMediatorWithNewIndices(List<Integer> newIndices) {
        this.mIndices.clear();
        this.mIndices.addAll(newIndices);
        if (mIsAttached) {
            reAttach();
        }
        return this;
    }

    public boolean isIsSmoothScroll() {
        return mIsSmoothScroll;
    }

    public void setSmoothScroll(boolean isSmoothScroll) {
        this.mIsSmoothScroll = isSmoothScroll;
    }

    public void addTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        mTabSelectedCompositeListener.addTabSelectedListener(listener);
    }

    public void removeTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        mTabSelectedCompositeListener.removeTabSelectedListener(listener);
    }

    /**
     * 获取 OrientationHelper
     */
    private OrientationHelper getOrientationHelper(LinearLayoutManager llm) {
        // Cached, and rebuilt only when the layout manager differs from the one the cached helper
        // was made for.
        if (mOrientationHelper == null || mOrientationHelper.getLayoutManager() != llm) {
            if (llm.getOrientation() == RecyclerView.VERTICAL) {
                mOrientationHelper = OrientationHelper.createVerticalHelper(llm);
            } else if (llm.getOrientation() == RecyclerView.HORIZONTAL) {
                mOrientationHelper = OrientationHelper.createHorizontalHelper(llm);
            }
        }
        return mOrientationHelper;
    }

    /**
     * 检查最小显示尺寸
     * @param llm LinearLayoutManager
     * @param selectedItemPos 当前选中position
     * @return true 可见尺寸不小于最小显示尺寸；false
     */
    private boolean checkMinSelectedVisibleSize(LinearLayoutManager llm, int selectedItemPos) {
        // A size of zero or less turns the check off.
        if (mMinSelectedVisibleSize <= 0) {
            return true;
        }
        // 获取当前显示的item
        View selectedView = llm.findViewByPosition(selectedItemPos);
        if (selectedView == null) {
            // With no view for that position there is nothing to measure, so the tab is allowed to
            // switch.
            return true;
        }
        OrientationHelper helper = getOrientationHelper(llm);
        int itemStart = helper.getStartAfterPadding();
        // itemEnd holds the item's full decorated size along the scroll axis, and the visible size
        // is its decorated end minus the list's start after padding.
        int itemEnd = helper.getDecoratedMeasurement(selectedView);
        int decoratedVisibleSize = helper.getDecoratedEnd(selectedView) - itemStart;

        // Example: padding 0, item 300 tall with its end at 250. The visible size 250 is below
        // 300, so a minimum of 200 passes and 260 fails; an item that is fully shown always
        // passes.
        if (decoratedVisibleSize >= itemEnd) {
            return true;
        }
        return decoratedVisibleSize >= mMinSelectedVisibleSize;
    }
}
