/*
 * Lets a vertically scrolling list sit inside another one and passes a drag between them in the
 * middle of a gesture. Each touch first resolves parentRv, which is the outermost enclosing
 * NestedRecyclerView or this view itself. The move handling tracks the drag direction in
 * isScrollDown against lastDownY. The outermost list finds its inner list through the ViewPager in
 * its last visible item. A gesture is handed over by sending an UP to the current view and a fresh
 * DOWN to the other one, at the moment the reach-top and reach-bottom checks (which skip
 * zero-height staggered items) allow it.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.bundle.CybertronFragment;
import com.alibaba.wireless.cybertron.component.tab.ViewPagerAdapter;
import com.alibaba.wireless.ut.DataTrack;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class NestedRecyclerView extends TRecyclerView {

    public boolean hasShown = false;
    /**
     * Outermost NestedRecyclerView ancestor, or this view when it has none; getParentRecyclerView
     * assigns it only while it is null and nothing resets it.
     */
    private NestedRecyclerView parentRv;

    /**
     * Kept in a field so fling can pass the vertical velocity to it; init registers it from every
     * constructor.
     */
    private NestedRVOnScrollListener scrollListener = new NestedRVOnScrollListener();

    /**
     * True while the finger moves up or stays level relative to lastDownY, so the content heads
     * toward its end; false when the finger moves down; reset to true on UP or CANCEL.
     */
    public boolean isScrollDown = true;

    /**
     * Y of the gesture's DOWN in this view's coordinates; -1 means no gesture is being tracked.
     */
    private float lastDownY = -1;

    private static final String TAG = "NestedRecyclerView";

    public NestedRecyclerView(Context context) {
        super(context);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnScrollListener(scrollListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Resolves parentRv before any intercept or touch handling of this event reads it.
        getParentRecyclerView(this);
        boolean isHandled = super.dispatchTouchEvent(ev);
        return isHandled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> args = new HashMap<>();
            args.put("stackTrace", e.getLocalizedMessage());
            DataTrack.getInstance().customEvent("","NestedRecyclerViewOnLayoutError", args);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only records the gesture start and direction here; whether to intercept is left entirely
        // to the superclass.
        boolean isIntercept = false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (lastDownY < 0) {//正常情况下不会走到这个分支，防止ACTION_DOWN没有被接收，比如子view吃掉了，直接在这里初始化下lastDownY
                lastDownY = ev.getY();
            } else {
                // Example: DOWN at y 300 and MOVE to 250 gives -50, so isScrollDown is true.
                isScrollDown = ev.getY() - lastDownY <= 0;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastDownY = -1;
            isScrollDown = true;
        }
        if (!isIntercept) {
            isIntercept = super.onInterceptTouchEvent(ev);
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownY = ev.getY();
            Log.d(TAG, getTag(Integer.MAX_VALUE) + " onTouchEvent ACTION_DOWN ev=" + ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (lastDownY < 0) {//正常情况下不会走到这个分支，防止ACTION_DOWN没有被接收，比如子view吃掉了，直接在这里初始化下lastDownY
                lastDownY = ev.getY();
            } else {
                isScrollDown = ev.getY() - lastDownY <= 0;
            }
            //嵌套的子RecyclerView在父RecyclerView可滚动时交给父RecyclerView处理
            if (isParentCanScroll()) {
                Log.d(TAG, getTag(Integer.MAX_VALUE) + " handoverMotionEvent DOWN to parent -- force");
                // This runs for every move on a child whose outermost list still has room to
                // scroll toward its end.
                handoverToParent(ev);
                // Consuming the move keeps super.onTouchEvent from scrolling this child while the
                // outer list takes over.
                return true;
            } else {
                // The outer list can't scroll further toward its end, so needHandover decides
                // whether to switch lists.
                handoverMotionEvent(ev);
            }

        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastDownY = -1;
            isScrollDown = true;
            Log.d(TAG, getTag(Integer.MAX_VALUE) + " onTouchEvent ACTION_UP/ACTION_CANCEL ev=" + ev);
        }

        // DOWN, UP, CANCEL and non-handed moves still reach super, so RecyclerView's own drag
        // starts and ends normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollToPosition(int position) {
        // Going to position 0 also resets the inner list in the last visible item, so both the
        // outer and the nested list show their start.
        RecyclerView recyclerView = getLastRecyclerView();
        if (recyclerView != null && position == 0) {
            recyclerView.scrollToPosition(0);
        }
        super.scrollToPosition(position);
    }

    private NestedRecyclerView getHandoverTarget() {
        NestedRecyclerView nestedRecyclerView;
        // A nested list hands over to the outermost list; the outermost list (parentRv == this)
        // hands over to the inner list in its last visible item, which may be null.
        if (parentRv != null && parentRv != this) {
            nestedRecyclerView = parentRv;
        } else {
            nestedRecyclerView = getLastRecyclerView();
        }
        return nestedRecyclerView;
    }

    private static final int RV_TYPE = Integer.MAX_VALUE;

    private void handoverMotionEvent(MotionEvent ev) {
        try {
            NestedRecyclerView target = getHandoverTarget();
            if (target == null) {
                return;
            }
            // Handover happens only on MOVE; DOWN, UP and CANCEL never trigger it.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && needHandover(ev)) {
                // For a nested list the target is parentRv; for the outermost list the target is
                // its inner list, so the child branch runs.
                if (target == parentRv) {
                    handoverToParent(ev);
                } else {
                    handoverToChild(ev);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handoverToChild(MotionEvent ev) {
        // Copy of the current move, used first as an UP and then as a DOWN at the same point.
        MotionEvent cancel = MotionEvent.obtainNoHistory(ev);
        cancel.setAction(MotionEvent.ACTION_UP);
        // Ends this view's own drag; the UP runs back through this view's touch handling and
        // resets lastDownY to -1 and isScrollDown to true.
        dispatchTouchEvent(cancel);//自身转化
        // Passes false up the view tree, so ancestors may intercept again before the gesture
        // restarts.
        requestDisallowInterceptTouchEvent(false);
        Log.d(TAG, getTag(Integer.MAX_VALUE) + " handoverMotionEvent UP");
        cancel.setAction(MotionEvent.ACTION_DOWN);
        // The new DOWN enters this same view again, so the gesture restarts from its children and
        // the inner list under the finger can take the following moves.
        dispatchTouchEvent(cancel);
        Log.d(TAG, getTag(Integer.MAX_VALUE) + " handoverMotionEvent DOWN to child");
    }

    private void handoverToParent(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtainNoHistory(ev);
        int[] parentLocation = new int[2];
        parentRv.getLocationOnScreen(parentLocation);
        int[] childLocation = new int[2];
        getLocationOnScreen(childLocation);
        cancel.setAction(MotionEvent.ACTION_UP);
        dispatchTouchEvent(cancel);//自身转化
        Log.d(TAG, getTag(Integer.MAX_VALUE) + " handoverMotionEvent UP");
        cancel.setAction(MotionEvent.ACTION_DOWN);
        // Shifts y from this view's frame to the outer list's frame. Example: child top on screen
        // at 500, outer top at 100, event y 20 gives 420 for the outer list.
        cancel.offsetLocation(0, childLocation[1] - parentLocation[1]);
        // The outer list starts its own gesture from this DOWN.
        parentRv.dispatchTouchEvent(cancel);
        Log.d(TAG, getTag(Integer.MAX_VALUE) + " handoverMotionEvent DOWN to parent");
    }

    private boolean isParentCanScroll() {
        // True only for a nested list whose outermost list can still scroll toward its end
        // (direction 1).
        return parentRv != null && parentRv != this && parentRv.canScrollVertically(1);
    }

    private boolean needHandover(MotionEvent ev) {
        boolean needInterceptByParent = false;
        if (parentRv == this) {//为顶层RecyclerView
            // The condition reduces to isScrollDown && isReachBottom() &&
            // !isLastItemReachBottom(): the outer list is at its end while the inner list still
            // has room.
            if (isScrollDown && !(!isReachBottom() || isReachBottom() && isLastItemReachBottom())) {// 顶层RecyclerView已滑到底，且子RecyclerView未滑到底
                needInterceptByParent = true;
            }
        } else {//子RecyclerView已滑到顶，但顶层RecyclerView未滑到顶
            // The finger moves down and this nested list is at its top while the outermost list is
            // not, so the outer list takes the drag back.
            if (!isScrollDown && isReachTop() && !parentRv.isReachTop()) {
                needInterceptByParent = true;
            }
        }

        return needInterceptByParent;
    }

    /**
     * Walks every ancestor and keeps the last NestedRecyclerView found, so parentRv becomes the
     * outermost one, not the nearest; the walk runs only while parentRv is null.
     */
    public NestedRecyclerView getParentRecyclerView(RecyclerView childRecyclerView) {
        if (parentRv == null) {
            //遍历到最外层的NestedRecyclerView
            ViewParent viewParent = childRecyclerView.getParent();
            while (viewParent != null) {
                if (viewParent instanceof NestedRecyclerView) {
                    parentRv = (NestedRecyclerView) viewParent;
                }
                viewParent = viewParent.getParent();
            }

            if (parentRv == null) {
                // With no NestedRecyclerView ancestor this view is the top level; the cast relies
                // on the argument being a NestedRecyclerView, which holds in every shown call
                // because each passes this.
                parentRv = (NestedRecyclerView) childRecyclerView;
            }

            // The log lines read this tag through getTag(Integer.MAX_VALUE), the same key as
            // RV_TYPE.
            setTag(RV_TYPE, parentRv == this ? "parent" : "child");
        }

        return parentRv;
    }

    @Override
    public boolean fling(int velocityX, final int velocityY) {
        // Records the fling's vertical velocity on the scroll listener before the fling starts.
        scrollListener.setVelocityY(velocityY);
        return super.fling(velocityX, velocityY);
    }

    public boolean isReachTop() {
        // An empty list counts as at its top.
        if (getItemCount() == 0) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstPos = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            int firstReachTop = -1;
            // Smallest non-negative position completely visible in any span, or -1 when no span
            // reports one. Example: spans reporting [4, 2] give 2.
            for (int i = 0; i < firstPos.length; i++) {
                if (firstPos[i] >= 0 && (firstReachTop == -1 || firstReachTop > firstPos[i])) {
                    firstReachTop = firstPos[i];
                }
            }
            // Moves past zero-height items above it, so invisible items at the start don't stop
            // the list from reading as at its top.
            firstReachTop = findRealTopVisiablePos(staggeredGridLayoutManager, firstReachTop);
            // No item is completely visible, so the first partially visible item is used instead,
            // and it counts only if its view top is exactly 0.
            if (firstReachTop < 0) {
                firstReachTop = -1;
                //回退到部分可见的位置
                firstPos = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                for (int i = 0; i < firstPos.length; i++) {
                    if (firstPos[i] >= 0 && (firstReachTop == -1 || firstReachTop > firstPos[i])) {
                        firstReachTop = firstPos[i];
                    }
                }
                firstReachTop = findRealTopVisiablePos(staggeredGridLayoutManager, firstReachTop);
                if (layoutManager.findViewByPosition(firstReachTop) == null
                        || layoutManager.findViewByPosition(firstReachTop).getTop() != 0) {
                    firstReachTop = -1;
                }
            }
            return firstReachTop == 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Resolves parentRv as a side effect; the result does not depend on it.
            getParentRecyclerView(this);
            // A linear list is at its top only when item 0 is completely visible.
            return first == 0;
        }
        return false;
    }


    public boolean isReachBottom() {
        if (getItemCount() == 0) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderViewAdapter) {
            ((HeaderViewAdapter) adapter).getWrappedAdapter().getItemCount();
        } else {
            getAdapter().getItemCount();
        }
        // Position of the last adapter item; a list with zero or one items counts as at its end.
        int lastPos = getAdapter().getItemCount() - 1;
        if (lastPos <= 0) {
            return true;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPos2 = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            //优先取第二列的位置和lastPos比较
            int secondLast = lastPos2[1] >= 0 ? lastPos2[1] : lastPos2[0];
            // Returns secondLast itself when it is already lastPos, otherwise the end of a run of
            // zero-height items after it, or -1.
            int lastReachBottom = findRealBottomVisiablePos(staggeredGridLayoutManager, secondLast, lastPos);
            if (lastReachBottom < 0) {
                lastPos2 = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                secondLast = lastPos2[1] >= 0 ? lastPos2[1] : lastPos2[0];
                lastReachBottom = findRealBottomVisiablePos(staggeredGridLayoutManager, secondLast, lastPos);
                // In the partial fallback the item counts only when its bottom equals the screen
                // height in pixels, measured in this view's coordinates.
                if (!(layoutManager.findViewByPosition(lastReachBottom) != null
                        && layoutManager.findViewByPosition(lastReachBottom).getBottom() == getResources().getDisplayMetrics().heightPixels)) {
                    lastReachBottom = -1;
                }

            }
            return lastReachBottom == lastPos;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // No item fits completely, for example a single item taller than the list; the last
            // attached child then counts if it is the final item and its bottom meets the padded
            // list bottom.
            if (last < 0) {
                View lastVisibleItem = linearLayoutManager.getChildAt(linearLayoutManager.getChildCount() - 1);
                if (lastVisibleItem == null) {
                    return false;
                }
                int bottom = lastVisibleItem.getBottom();
                int listBottom = getHeight() - getPaddingBottom();
                int itemPosition = linearLayoutManager.getPosition(lastVisibleItem);
                if (bottom == listBottom && itemPosition == lastPos) {
                    return true;
                }
            }

            return last == lastPos;
        }
        return false;
    }

    /**
     * For pos above 0, walks upward over attached positions and returns the first of a run of
     * zero-height items directly above pos, otherwise pos. Example: pos 3 with items 2 and 1
     * zero-height and item 0 not gives 1.
     */
    private int findRealTopVisiablePos(StaggeredGridLayoutManager staggeredGridLayoutManager, int pos) {
        if (pos > 0) {
            int nextPos = pos;
            for (int i = pos - 1; i >= 0; i--) {
                View view = staggeredGridLayoutManager.findViewByPosition(i);
                if (view != null) {
                    if (view.getMeasuredHeight() == 0) {
                        nextPos = i;
                        continue;
                    } else {
                        break;
                    }
                }
            }
            pos = nextPos;
        }
        return pos;
    }

    /**
     * For pos below lastPos this returns the end of a run of zero-height items after pos, up to and
     * including lastPos, or -1. Example: pos 5, lastPos 9, items 6 and 7 zero-height and 8 not gives
     * 7. A pos at or past lastPos is returned as is.
     */
    private int findRealBottomVisiablePos(StaggeredGridLayoutManager staggeredGridLayoutManager, int pos, int lastPos) {
        if (pos < lastPos) {
            int nextPos = -1;
            for (int i = pos + 1; i <= lastPos; i++) {
                View view = staggeredGridLayoutManager.findViewByPosition(i);
                if (view != null) {
                    if (view.getMeasuredHeight() == 0) {
                        nextPos = i;
                        continue;
                    } else {
                        break;
                    }
                }
            }
            pos = nextPos;
        }
        return pos;
    }

    /**
     * 查看嵌套的RecyclerView上滑是否到顶
     */
    public boolean isLastItemReachTop() {
        // Without an inner list, the nested part counts as already at its top.
        NestedRecyclerView last = getLastRecyclerView();
        if (last == null) {
            return true;
        }
        return last.isReachTop();
    }

    /**
     * 查看嵌套的RecyclerView下滑是否到底
     */
    public boolean isLastItemReachBottom() {
        // Without an inner list, the nested part counts as already at its end, so needHandover
        // never hands the drag to a missing child.
        NestedRecyclerView last = getLastRecyclerView();
        if (last == null) {
            return true;
        }
        return last.isReachBottom();
    }

    /**
     * Finds the inner list through the R.id.tabs_viewpager ViewPager in the last visible item; the
     * current fragment of its ViewPagerAdapter, if it is a CybertronFragment, supplies the list,
     * and any missing link gives null.
     */
    public NestedRecyclerView getLastRecyclerView() {

        View lastItem = getLastItem();
        if (lastItem != null) {
            ViewPager viewPager = lastItem.findViewById(R.id.tabs_viewpager);
            if (viewPager != null && viewPager.getAdapter() instanceof ViewPagerAdapter) {
                Fragment currentFragment = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentFragment();
                if (currentFragment instanceof CybertronFragment) {
                    return ((CybertronFragment)currentFragment).getRecyclerView();
                }
            }
        }
        return null;
    }

    private View getLastItem() {
        LayoutManager layoutManager = getLayoutManager();
        int lastPos = -1;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            // Span 0's last completely visible position is used unless it is 0 or -1, in which
            // case span 1's is used; this also requires at least two spans.
            lastPos = lastPositions[0];
            if (lastPos <= 0) {
                lastPos = lastPositions[1];
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastPos == RecyclerView.NO_POSITION) {
                // When no item is completely visible, the last partially visible one is used.
                lastPos = linearLayoutManager.findLastVisibleItemPosition();
            }
        }

        if (lastPos < 0) {
            return null;
        }
        // Looks up by layout position; gives null when no holder is attached at that position.
        ViewHolder viewHolder = findViewHolderForLayoutPosition(lastPos);
        return viewHolder != null ? viewHolder.itemView : null;
    }
}
