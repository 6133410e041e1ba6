/*
 * Extends a nested RecyclerView so that a HeaderLayout partner and a ListEventListener follow the
 * list's scrolling. Scroll-state changes and scroll deltas pass from onScrollStateChanged and
 * onScrolled to the partner and to the listener. The partner gets scroll start, each scroll step
 * with the leading item's offset, and scroll end with the gesture's summed distance. The listener
 * gets start, stop, which side of the trigger offset the list is on, next-page requests and the
 * last visible data index. The per-gesture distance is reset on each ACTION_DOWN and on each
 * return to idle. Visibility queries support LinearLayoutManager and StaggeredGridLayoutManager,
 * return -1 for any other layout manager, and the staggered paths share one reusable span array.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.cybertron.component.list.NestedRecyclerView;
import com.alibaba.wireless.dpl.component.multilayer.HeaderLayout;

public class PartnerRecyclerView extends NestedRecyclerView implements HeaderLayout.AppBarPartner {

    /**
     * Callbacks sent by onScrollStateChanged and onScrolled; those sent from onScrolled fire on
     * every scroll step, so the trigger-offset pair and onLastVisibleItemPositionChanged are
     * called even when nothing they report has changed.
     */
    public interface ListEventListener {
        void onScrollStart();

        void onScrolled();

        void onScrollStop();

        /**
         * 标识当前第一个可见元素距离列表顶部的距离小于触发悬浮的距离
         */
        void onScrollBeforeTriggerOffset();

        /**
         * 标识当前第一个可见元素距离列表顶部的距离大于触发悬浮的距离
         */
        void onScrollAfterTriggerOffset(int offset);

        /**
         * Raised only on idle, when the last completely visible item is close enough to the end;
         * see onScrollStateChanged for the threshold.
         */
        void onLoadNextPage();

        /**
         * Receives a data index with header rows removed, clamped to -1 at the low end and to the
         * last data item when a footer is visible.
         */
        void onLastVisibleItemPositionChanged(int position);
    }

    private static final String TAG = "PartnerRecyclerView";

    private View mBlankView;
    private HeaderLayout mPartner;
    private ListEventListener mListEventListener;

    /**
     * When false, setBlankHeight and setBlankViewVisibility do nothing; the three standard
     * constructors set it to true and only the boolean constructor can turn it off.
     */
    private boolean mUsingBlank;

    /**
     * 触发折叠或展开的距离
     */
    private int mTriggerScrollDistance;

    /**
     * Vertical scroll total built from onScrolled deltas, kept at 0 or above and reset to 0
     * whenever the list cannot scroll further up, so drift from lost deltas is cleared at the top.
     */
    private int mTotalScrollY;
    /**
     * Sum of dy since the last ACTION_DOWN or idle state; handed to the partner's
     * onPartnerScrollEnd on idle and then reset.
     */
    private int mAccumulated = 0;
    /**
     * True from DRAGGING until IDLE; SETTLING leaves it unchanged, so a smooth scroll that never
     * enters DRAGGING keeps it false.
     */
    private boolean mIsScrolling = false;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN or ACTION_MOVE seen by onTouchEvent.
     */
    private float mTouchRawX;
    private float mTouchRawY;

    /**
     * Span-position buffer shared by the four find methods; it is replaced only when the span
     * count differs from its length.
     */
    private int[] mTmpArray = new int[2];

    /**
     * Extra items before the end at which idle triggers onLoadNextPage; with 0, the request fires
     * once one of the last two items is completely visible.
     */
    private int mPreRequestCellThreshold = 0;

    /**
     * Set at most once through setFixPagingProblem; when true, onScrolled stops the scroll as soon
     * as the list cannot move further down.
     */
    private boolean mFixPagingProblem = false;
    private boolean mFixConfiged = false;

    /**
     * 当前列表tabout出去
     */
    private boolean mIsTabOut = false;

    /**
     * Multiplier applied to the vertical fling velocity in fling; 1.0 leaves flings unchanged.
     */
    private float mFlingFactor = 1.0f;

    /**
     * 曝光判定时按 item 高度扣除的比例
     */
    private float mExposeFactor = 0.0f;

    public PartnerRecyclerView(Context context) {
        super(context);
        init(true);
    }

    public PartnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    public PartnerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(true);
    }

    public PartnerRecyclerView(Context context, boolean usingBlank) {
        super(context);
        init(usingBlank);
    }

    private void init(boolean usingBlank) {
        mUsingBlank = usingBlank;
    }

    public View getBlankView() {
        return mBlankView;
    }

    /**
     * Keeps the blank view at least 1 pixel tall, so 0 or a negative height becomes 1. It returns
     * early when the height is unchanged, so setLayoutParams, which requests a new layout, is not
     * called needlessly.
     */
    public void setBlankHeight(int height) {
        if (!mUsingBlank || mBlankView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mBlankView.getLayoutParams();
        int h = height;
        if (h <= 0) {
            h = 1;
        }

        if (h == lp.height) {
            return;
        }

        lp.height = h;
        mBlankView.setLayoutParams(lp);
    }

    public void setBlankViewVisibility(int visibility) {
        if (!mUsingBlank) {
            return;
        }
        if (mBlankView != null) {
            mBlankView.setVisibility(visibility);
        }
    }

    /**
     * 判断当前recyclerview是否正处于滚动中
     */
    public boolean isScrolling() {
        return mIsScrolling;
    }

    public void setListEventListener(ListEventListener listEventListener) {
        mListEventListener = listEventListener;
    }

    public void setPreRequestCellThreshold(int preRequestCellThreshold) {
        mPreRequestCellThreshold = preRequestCellThreshold;
    }

    /**
     * 设置触发折叠或展示悬浮的距离
     */
    public void setTriggerScrollDistance(int triggerScrollDistance) {
        mTriggerScrollDistance = triggerScrollDistance;
    }

    /**
     * 返回列表顶部，并吸顶
     */
    public void backToTop() {
        // scrollToPosition jumps without animation; the partner offset is then reset to 0 so the
        // header is fully shown.
        scrollToPosition(0);
        showHeader();
    }

    /**
     * 展示吸顶头部
     */
    public void showHeader() {
        if (mPartner != null) {
            mPartner.setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Resetting here as well as in onTouchEvent clears the per-gesture sum even when a child
        // view consumes the gesture and onTouchEvent never sees the down.
        if (MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_DOWN) {
            mAccumulated = 0;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                mAccumulated = 0;
                mTouchRawX = ev.getRawX();
                mTouchRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchRawX = ev.getRawX();
                mTouchRawY = ev.getRawY();
                break;
        }
        // Any exception thrown by the superclass touch handling is swallowed, and the event is
        // reported as not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Computed for every state but used only by the IDLE branch, where it reflects the settled
        // position.
        int lastCompletedVisibleIndex = findCompletelyLastVisibleItemPosition();
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            mIsScrolling = true;
            if (mPartner != null) {
                mPartner.onPartnerScrollStart();
            }
            if (mListEventListener != null) {
                mListEventListener.onScrollStart();
            }
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            mIsScrolling = false;
            if (mPartner != null) {
                mPartner.onPartnerScrollEnd(mAccumulated);
            }
            mAccumulated = 0;

            // Requests the next page when the last completely visible item is within
            // mPreRequestCellThreshold + 2 of the end. With 20 items and a threshold of 3, index
            // 15 or higher triggers it. The count comes from the layout manager, headers and
            // footers included, and the request is sent before onScrollStop.
            if (lastCompletedVisibleIndex >= getLayoutManager().getItemCount() - mPreRequestCellThreshold - 2) {
                if (mListEventListener != null) {
                    mListEventListener.onLoadNextPage();
                }
            }

            if (mListEventListener != null) {
                mListEventListener.onScrollStop();
            }
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            if (mPartner != null) {
                mPartner.onPartnerScrollStart();
            }
        }
    }

    public int getTotalScrollOffset() {
        return mTotalScrollY;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mListEventListener != null) {
            mListEventListener.onScrolled();
        }
        mTotalScrollY += dy;
        if (mTotalScrollY <= 0) {
            mTotalScrollY = 0;
        } else if (!canScrollVertically(-1)) {
            mTotalScrollY = 0;
        }
        mAccumulated += dy;

        int lastVisibleItemPosition = findCompletelyLastVisibleItemPosition();
        if (lastVisibleItemPosition < 0) {
            lastVisibleItemPosition = -1;
        }

        // MAX_VALUE means item 0 is not the first laid-out child. pinned is true only when item 0
        // is first, and the raw offset, which may be MAX_VALUE, is still passed to the partner.
        int firstVisibleItemOffset = getLeadingItemOffset();
        if (mPartner != null) {
            boolean pinned = firstVisibleItemOffset != Integer.MAX_VALUE;

            mPartner.onPartnerScrolled(dy, pinned, firstVisibleItemOffset);
        }

        // With a trigger distance of 200, an offset of -150 reports before-trigger, while -250
        // reports after-trigger with -250. Once item 0 leaves the first slot, the offset is
        // MAX_VALUE and after-trigger receives MAX_VALUE.
        if ((firstVisibleItemOffset != Integer.MAX_VALUE && firstVisibleItemOffset >= -mTriggerScrollDistance)) {
            if (mListEventListener != null) {
                mListEventListener.onScrollBeforeTriggerOffset();
            }
        } else {
            if (mListEventListener != null) {
                mListEventListener.onScrollAfterTriggerOffset(firstVisibleItemOffset);
            }
        }

        if (mListEventListener != null) {
            int count = getAdapter().getItemCount();
            // Converts the adapter position to a data index. With 1 header, 1 footer and 12 items,
            // position 5 gives 4. A footer position such as 11 clamps to 9, and -1 clamps to -1.
            int position = lastVisibleItemPosition - getHeaderViewsCount();

            if (lastVisibleItemPosition >= count - getFooterViewsCount()) {
                position = count - getFooterViewsCount() - getHeaderViewsCount() - 1;
            }
            if (position < -1) {
                position = -1;
            }
            mListEventListener.onLastVisibleItemPositionChanged(position);
        }

        if (mFixPagingProblem) {
            // 修复分页问题
            if (!canScrollVertically(1)) {
                // stopScroll moves the list to idle at once, which runs the IDLE branch of
                // onScrollStateChanged.
                stopScroll();
            }
        }
    }

    /**
     * 获取当前曝光的item
     */
    public void getCurrentDisplayedPositions(int top, SparseArrayCompat<Boolean> currentExposedPositions) {
        // Passes 0 as the upper edge and the given value as the lower edge of the range.
        getCurrentDisplayedPositions(0, top, currentExposedPositions);
    }

    /**
     * 获取 [top, bottom] 区间内曝光的数据下标，不包括header和footer
     */
    public void getCurrentDisplayedPositions(int top, int bottom, SparseArrayCompat<Boolean> currentExposedPositions) {
        // The map is cleared first, so it holds only this call's result, keyed by data index with
        // the header count subtracted.
        currentExposedPositions.clear();
        // 当前布局中的子 view 数，包括header和footer
        LayoutManager layoutManager = getLayoutManager();
        int visibleCount = layoutManager.getChildCount();
        View child = null;
        int position;
        int headerViewsCount = getHeaderViewsCount();
        int index;
        int top_for_ele;
        int bottom_for_ele;
        // Children are walked in layout order, and header and footer rows are skipped by their
        // adapter position.
        for (int i = 0; i < visibleCount; i++) {
            child = layoutManager.getChildAt(i);
            position = layoutManager.getPosition(child);
            if (position < headerViewsCount || position >= layoutManager.getItemCount() - getFooterViewsCount()) {
                continue;
            }

            index = position - headerViewsCount;

            top_for_ele = child.getTop();
            bottom_for_ele = child.getBottom();

            //去除一半（当前考虑为Y轴）露出与另一半露出的情形
            if (top_for_ele + mExposeFactor * child.getHeight() >= bottom) {
                continue;
            }

            if (bottom_for_ele - mExposeFactor * child.getHeight() <= top) {
                continue;
            }

            currentExposedPositions.put(index, true);
        }
    }

    /**
     * 曝光因子
     */
    public void setExposeFactor(float exposeFactor) {
        mExposeFactor = exposeFactor;
    }

    /**
     * Linear managers answer directly. For staggered grids the smallest span position is taken and
     * spans reporting -1 are skipped: spans {5, -1, 3} give 3, and all -1 gives -1. Any other
     * layout manager, or none, gives -1.
     */
    public int findFirstCompletelyVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        int firstVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int length = staggeredGridLayoutManager.getSpanCount();
            // The span array is reused across calls and only reallocated when the span count is
            // different from its length.
            if (length != mTmpArray.length) {
                mTmpArray = new int[length];
            }
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(mTmpArray);
            if (mTmpArray != null && mTmpArray.length > 0) {
                firstVisibleItemPosition = Integer.MAX_VALUE;
                for (int pos : mTmpArray) {
                    if (pos == -1) {
                        continue;
                    }
                    if (pos < firstVisibleItemPosition) {
                        firstVisibleItemPosition = pos;
                    }
                }
            }
            if (firstVisibleItemPosition == Integer.MAX_VALUE) {
                firstVisibleItemPosition = -1;
            }
        }
        return firstVisibleItemPosition;
    }

    /**
     * Same approach as findFirstCompletelyVisibleItemPosition, but partly visible items also
     * count.
     */
    public int findFirstPartlyVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        int firstVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int length = staggeredGridLayoutManager.getSpanCount();
            if (length != mTmpArray.length) {
                mTmpArray = new int[length];
            }
            staggeredGridLayoutManager.findFirstVisibleItemPositions(mTmpArray);
            if (mTmpArray != null && mTmpArray.length > 0) {
                firstVisibleItemPosition = Integer.MAX_VALUE;
                for (int pos : mTmpArray) {
                    if (pos == -1) {
                        continue;
                    }
                    if (pos < firstVisibleItemPosition) {
                        firstVisibleItemPosition = pos;
                    }
                }
            }
            if (firstVisibleItemPosition == Integer.MAX_VALUE) {
                firstVisibleItemPosition = -1;
            }
        }
        return firstVisibleItemPosition;
    }

    /**
     * Takes the largest span position instead of the smallest: spans {7, 9, -1} give 9.
     */
    public int findCompletelyLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int length = staggeredGridLayoutManager.getSpanCount();
            if (length != mTmpArray.length) {
                mTmpArray = new int[length];
            }
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(mTmpArray);
            if (mTmpArray != null && mTmpArray.length > 0) {
                lastVisibleItemPosition = Integer.MIN_VALUE;
                for (int pos : mTmpArray) {
                    if (pos == -1) {
                        continue;
                    }
                    if (pos > lastVisibleItemPosition) {
                        lastVisibleItemPosition = pos;
                    }
                }
            }
            if (lastVisibleItemPosition == Integer.MIN_VALUE) {
                lastVisibleItemPosition = -1;
            }
        }
        return lastVisibleItemPosition;
    }

    /**
     * Partly visible counterpart of findCompletelyLastVisibleItemPosition, using the same
     * largest-span rule.
     */
    public int findPartlyLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int length = staggeredGridLayoutManager.getSpanCount();
            if (length != mTmpArray.length) {
                mTmpArray = new int[length];
            }
            staggeredGridLayoutManager.findLastVisibleItemPositions(mTmpArray);
            if (mTmpArray != null && mTmpArray.length > 0) {
                lastVisibleItemPosition = Integer.MIN_VALUE;
                for (int pos : mTmpArray) {
                    if (pos == -1) {
                        continue;
                    }
                    if (pos > lastVisibleItemPosition) {
                        lastVisibleItemPosition = pos;
                    }
                }
            }
            if (lastVisibleItemPosition == Integer.MIN_VALUE) {
                lastVisibleItemPosition = -1;
            }
        }
        return lastVisibleItemPosition;
    }

    /**
     * @return 第一个子 view 为 position 0 时返回其 top，否则返回 Integer.MAX_VALUE
     */
    @Override
    public int getLeadingItemOffset() {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return Integer.MAX_VALUE;
        }

        // Child 0 is the first laid-out view, which is not necessarily adapter position 0, hence
        // the position check.
        View child = lm.getChildAt(0);

        if (child == null) {
            return Integer.MAX_VALUE;
        }

        int position = lm.getPosition(child);
        if (position == 0) {
            return child.getTop();
        }

        return Integer.MAX_VALUE;
    }

    /**
     * 底部距离最后一个item底部的距离
     */
    @Override
    public int getBottomItemOffset() {
        RecyclerView.LayoutManager lm = getLayoutManager();

        if (lm == null) {
            return Integer.MAX_VALUE;
        }

        int count = lm.getChildCount();

        if (count == 0) {
            return Integer.MAX_VALUE;
        }

        View child = lm.getChildAt(count - 1);

        if (child == null) {
            return Integer.MAX_VALUE;
        }

        // Compared with the adapter count, headers and footers included. A result of 100 means the
        // last item's bottom is 100 pixels below the view's bottom edge, and 0 or less means it is
        // fully shown.
        int position = lm.getPosition(child);

        if (position == getAdapter().getItemCount() - 1) {
            return child.getBottom() - getHeight();
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public HeaderLayout getPartner() {
        return mPartner;
    }

    /**
     * 让该 Partner 相伴吸顶区行动
     */
    @Override
    public void setPartner(HeaderLayout partner) {
        mPartner = partner;
    }

    public int getBlankHeight() {
        if (mBlankView == null) {
            return 0;
        }
        return mBlankView.getHeight();
    }

    public int getBlankVisibility() {
        if (mBlankView == null) {
            return GONE;
        }
        return mBlankView.getVisibility();
    }

    @Override
    public boolean canHeaderDrag() {
        return true;
    }

    /**
     * 只有第一次设置生效；开启后滑动到底部时停止滚动
     */
    public void setFixPagingProblem(boolean fixPagingProblem) {
        // Even a first call with false locks the setting.
        if (mFixConfiged) {
            return;
        }

        mFixConfiged = true;
        mFixPagingProblem = fixPagingProblem;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the vertical velocity is scaled, and the int cast truncates it: factor 0.5 turns
        // 8001 into 4000.
        velocityY = (int) (velocityY * mFlingFactor);
        return super.fling(velocityX, velocityY);
    }

    /**
     * 设置默认动画，移动结束后触发 onScrollChanged
     */
    public DefaultItemAnimator setDefaultAnimator() {
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator() {
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                super.onMoveFinished(item);
                // Old and new scroll values are the same current ones, so onScrollChanged runs
                // again after each move animation without reporting a scroll delta.
                onScrollChanged(PartnerRecyclerView.this.getScrollX(), PartnerRecyclerView.this.getScrollY(), PartnerRecyclerView.this.getScrollX(), PartnerRecyclerView.this.getScrollY());
            }
        };
        setItemAnimator(defaultItemAnimator);
        return defaultItemAnimator;
    }

    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }
}
