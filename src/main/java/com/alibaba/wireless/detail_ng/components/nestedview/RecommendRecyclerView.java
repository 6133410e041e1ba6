/*
 * A vertical list that reports its scroll boundaries to a ChildLinkageEvent and exposes its
 * scrolling through a LinkageScrollHandler, so an outer container can coordinate nested scrolling
 * with it. After each scroll the listener reports reaching the top, reaching the bottom and then
 * the scroll itself to the event set by setChildLinkageEvent. Downward scrollability comes from
 * hasArriveEnd, which reads the linear layout manager's visible positions rather than
 * RecyclerView's offset check, and the handler's canScrollVertically goes through that same
 * override.
 */
package com.alibaba.wireless.detail_ng.components.nestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.cybertron.component.list.NestedRecyclerView;
import com.alibaba.wireless.detail_ng.components.nestedview.nestedHelper.ChildLinkageEvent;
import com.alibaba.wireless.detail_ng.components.nestedview.nestedHelper.ILinkageScroll;
import com.alibaba.wireless.detail_ng.components.nestedview.nestedHelper.LinkageScrollHandler;

/**
 * 基于增强版 RecyclerView
 * 跟主容器进行嵌套滚动联动
 */
public class RecommendRecyclerView extends NestedRecyclerView implements ILinkageScroll {
    /**
     * Null until setChildLinkageEvent is called; every callback checks it, so scrolls before a
     * parent attaches report nothing.
     */
    private ChildLinkageEvent mLinkageEvent;
    /**
     * Pixel threshold for isUseVerticalCompensate; static and not final, so changing it affects
     * every instance.
     */
    static int COMPENSATE_OFFSET = 50;

    public RecommendRecyclerView(Context context) {
        this(context, null);
    }

    public RecommendRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecommendRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The downward check goes through the override below, so the bottom event follows
                // hasArriveEnd; when all content fits, both top and bottom fire in one call.
                if (!canScrollVertically(-1) && mLinkageEvent != null) {
                    mLinkageEvent.onContentScrollToTop(RecommendRecyclerView.this);
                }
                if (!canScrollVertically(1) && mLinkageEvent != null) {
                    mLinkageEvent.onContentScrollToBottom(RecommendRecyclerView.this);
                }
                if (mLinkageEvent != null) {
                    mLinkageEvent.onContentScroll(RecommendRecyclerView.this);
                }
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Only positive (downward) direction is replaced; upward checks keep RecyclerView's
        // default offset logic.
        if (direction > 0) {
            return !hasArriveEnd();
        }
        return super.canScrollVertically(direction);
    }

    /**
     * True when the last visible position is the final adapter index, or when laid-out items after
     * it add up to less than COMPENSATE_OFFSET pixels. For example, trailing views of 20 and 25
     * give 45 < 50, so it returns true. A position after it with no laid-out view means the rest
     * is not short. Returns false with no linear layout manager or no visible item.
     */
    public boolean isUseVerticalCompensate() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Last adapter index, or 0 when no adapter is set.
        int len = getLastIndex(this);
        int last = layoutManager.findLastVisibleItemPosition();
        int i = getItemCount() - 1;
        int height = 0;
        while (i > last) {
            View child = layoutManager.findViewByPosition(i);
            if (child == null) {
                return false;
            }
            height += child.getHeight();
            i--;
        }
        // Checked after the loop, so a missing view at a later position already returned false
        // before an empty visible range is considered.
        if (last < 0) {
            return false;
        }

        if (last == len || height < COMPENSATE_OFFSET) {
            return true;
        }
        return false;
    }

    /**
     * True when the final adapter item is the last completely visible one. If no item is
     * completely visible, for example one item taller than the list, the last child counts only
     * when its bottom sits exactly on the padded bottom edge and it is the last index: height 1000
     * and paddingBottom 20 need a bottom of 980.
     */
    private boolean hasArriveEnd() {
        int len = getLastIndex(this);
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (last < 0) {
            // With no children this is null and the method returns false, so an empty list never
            // reports its end.
            View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            }
            int bottom = lastChild.getBottom();
            int parentBottom = getHeight() - getPaddingBottom();
            int lastPosition = layoutManager.getPosition(lastChild);
            if (bottom == parentBottom && lastPosition == len) {
                return true;
            }
        }
        if (last == len) {
            return true;
        }
        return false;
    }


    /**
     * An empty adapter gives -1, which matches no real position, and a missing adapter gives 0.
     */
    private static int getLastIndex(RecyclerView view) {
        RecyclerView.Adapter adapter = view.getAdapter();
        return null == adapter ? 0 : (adapter.getItemCount() - 1);
    }

    @Override
    public void setChildLinkageEvent(ChildLinkageEvent linkageEvent) {
        mLinkageEvent = linkageEvent;
    }

    /**
     * A new handler is built on each call, and every method delegates to this view.
     * scrollContentToTop jumps to position 0 without animating, scrollContentToBottom does nothing
     * for a missing or empty adapter, and isScrollable always reports true.
     */
    @Override
    public LinkageScrollHandler provideScrollHandler() {
        return new LinkageScrollHandler() {
            @Override
            public void flingContent(View host, int velocity) {
                // Vertical fling only; horizontal velocity is always 0.
                fling(0, velocity);
            }

            @Override
            public void scrollContentToTop() {
                scrollToPosition(0);
            }

            @Override
            public void scrollContentToBottom() {
                RecyclerView.Adapter adapter = getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    scrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void stopContentScroll(View host) {
                stopScroll();
            }

            @Override
            public boolean canScrollVertically(int direction) {
                return RecommendRecyclerView.this.canScrollVertically(direction);
            }

            @Override
            public int getVerticalScrollExtent() {
                return computeVerticalScrollExtent();
            }

            @Override
            public int getVerticalScrollOffset() {
                return computeVerticalScrollOffset();
            }

            @Override
            public int getVerticalScrollRange() {
                return computeVerticalScrollRange();
            }

            @Override
            public boolean isScrollable() {
                return true;
            }
        };
    }
}
