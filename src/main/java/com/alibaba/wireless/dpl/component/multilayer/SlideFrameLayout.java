/*
 * Stacks the visible children top to bottom by their position param, and collapses the stack with
 * a negative offset that hides children level by level, lowest level first. onLayout builds
 * ViewTuple records shared by two sorted lists, one by position and one by level then position. It
 * then lays the children out, caches the scroll range of each level and reapplies the current
 * offset. setOffset clamps the offset and lets calChildrenOffset spend the move on each level in
 * turn, pushing children placed above a consumed child down. It then moves the layout itself up by
 * the offset and notifies listeners. fling, flyTo and freeFlyTo drive setOffset frame by frame
 * through a ScrollerCompat and FlingRunnable, while listeners and config go to the
 * HeaderLayout.Behavior found on the CoordinatorLayout params.
 */
package com.alibaba.wireless.dpl.component.multilayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 一种可自由伸缩的布局，可以伸缩
 */
public class SlideFrameLayout extends FrameLayout {

    /**
     * Orders tuples by the position param, ascending; this is the top-to-bottom order used by
     * layoutChildViews, calViewNewOffsetBefore and moveChildren.
     */
    private static Comparator<ViewTuple> sViewComparator
            = new Comparator<ViewTuple>() {

        @Override
        public int compare(final ViewTuple lhs, final ViewTuple rhs) {
            return ((LayoutParams) lhs.view.getLayoutParams()).position
                    - ((LayoutParams) rhs.view.getLayoutParams()).position;
        }

    };

    /**
     * Orders by level, then position. Level decides the order only while the two positions differ
     * by less than 100: level 0 at position 150 against level 1 at position 0 gives -100 + 150 =
     * 50, so the level-0 view sorts after.
     */
    private static Comparator<ViewTuple> sLevelComparator
            = new Comparator<ViewTuple>() {

        @Override
        public int compare(final ViewTuple lhs, final ViewTuple rhs) {
            return ((((LayoutParams) lhs.view.getLayoutParams()).level
                    - ((LayoutParams) rhs.view.getLayoutParams()).level) * 100)
                    + ((LayoutParams) lhs.view.getLayoutParams()).position
                    - ((LayoutParams) rhs.view.getLayoutParams()).position;
        }
    };

    /**
     * Created lazily by the first fling, flyTo or freeFlyTo; its current Y is an offset in the
     * same units as mOffsetTop.
     */
    private ScrollerCompat mScroller;

    /**
     * Pending frame callback; each new animation removes the old one before posting its own.
     */
    private Runnable mFlingRunnable;

    /**
     * True while a freeFlyTo animation runs: touch-down does not abort it, and its frames call
     * neither onScroll nor onFlyFinished.
     */
    private boolean mIsFreeFly = false;

    /**
     * When set, dispatchDraw clips away the strip uncovered by the offset, and setOffset
     * invalidates on every move.
     */
    private boolean mStandaloneSearchBar = false;

    /**
     * Summed content height from the last onMeasure, compared to decide when onHeightChanged runs.
     */
    protected int mLastHeight = 0;

    /**
     * Top of this view as of the last layout; setOffset positions the view relative to it, so
     * repeated calls don't accumulate.
     */
    private int mLayoutTop;

    /**
     * Level kept on screen. Integer.MAX_VALUE means none is set, and then constrainOffset's lower
     * bound is 0.
     */
    private int mMinOffsetLevel = Integer.MAX_VALUE;

    /**
     * Keyed by level: each entry is the summed height, with margins, of that level and every
     * higher one; the top level's entry also adds every child's pinBottom. Empty means stale, and
     * ensureScrollRanges refills it.
     */
    protected final SparseIntArray mLevelScrollRange = new SparseIntArray();

    /**
     * Highest level found by ensureScrollRanges; -1 before the first computation.
     */
    protected int mMaxLevel = -1;

    private HeaderLayout.Behavior mBehavior;

    private WindowInsetsCompat mLastInsets;

    /**
     * Offset last sent to mAppBarMoveListner, so the same value is not reported twice.
     */
    private int mLastOffsetTop = 0;

    /**
     * Holds the same tuple objects as mLevelSortedViews, so offsets written through one list are
     * seen through the other.
     */
    protected final ArrayList<ViewTuple> mSortedViews
            = new ArrayList<ViewTuple>();

    protected final ArrayList<ViewTuple> mLevelSortedViews
            = new ArrayList<ViewTuple>();

    private boolean mIsBeingDragged = false;
    /**
     * App bar 移动回调接口
     */
    public interface AppBarMoveListner {
        /**
         * 移动回调
         */
        void onAppBarMove(int trans);
    }
    private AppBarMoveListner mAppBarMoveListner;

    /**
     * Current collapse offset: 0 when fully expanded, negative as content moves up; only ever set
     * to a value returned by constrainOffset.
     */
    private int mOffsetTop;

    public SlideFrameLayout(final Context context) {
        this(context, null);
    }

    public SlideFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Insets are passed through unchanged; a change only clears the cached scroll ranges.
        ViewCompat.setOnApplyWindowInsetsListener(this,
                new androidx.core.view.OnApplyWindowInsetsListener() {

                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(
                            final View v, final WindowInsetsCompat insets) {
                        return onWindowInsetChanged(insets);
                    }
                });
    }

    /**
     * 注册fling监听，转交给Behavior处理
     *
     * @param onFlingListener fling监听器
     */
    public void registerOnFlingListener(final RecyclerView.OnFlingListener onFlingListener) {
        // Does nothing when the params carry no behavior.
        findBehavior();
        if (mBehavior != null) {
            mBehavior.registerOnFlingListener(onFlingListener);
        }
    }

    public void unregisterOnFlingListener(final RecyclerView.OnFlingListener onFlingListener) {
        findBehavior();
        if (mBehavior != null) {
            mBehavior.unregisterOnFlingListener(onFlingListener);
        }
    }

    public void registerOnTouchListener(final OnTouchListener listener) {
        findBehavior();
        if (mBehavior != null) {
            mBehavior.registerOnTouchListener(listener);
        }
    }

    public void unregisterOnTouchListener(final OnTouchListener listener) {
        findBehavior();
        if (mBehavior != null) {
            mBehavior.unregisterOnTouchListener(listener);
        }
    }

    public void setConfig(final HeaderBehavior.Config config) {
        findBehavior();
        if (mBehavior != null) {
            mBehavior.setConfig(config);
        }
    }

    /**
     * Returns null when no behavior is attached.
     */
    public HeaderBehavior.Config getConfig() {
        findBehavior();
        if (mBehavior != null) {
            return mBehavior.getConfig();
        }
        return null;
    }

    /**
     * Needs CoordinatorLayout.LayoutParams carrying a HeaderLayout.Behavior, or the casts throw. A
     * null result is looked up again on the next call, while a found behavior is kept.
     */
    private void findBehavior() {
        if (mBehavior == null) {
            final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
            mBehavior = (HeaderLayout.Behavior) params.getBehavior();
        }
    }

    private WindowInsetsCompat onWindowInsetChanged(final WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = null;

        if (ViewCompat.getFitsSystemWindows(this)) {
            // If we're set to fit system windows, keep the insets
            newInsets = insets;
        }

        // Reference comparison: each new insets object while fitting system windows counts as a
        // change, and so does switching to not fitting, through null.
        if (newInsets != mLastInsets) {
            mLastInsets = newInsets;
            invalidateScrollRanges();
        }

        return insets;
    }

    /**
     * 按下的时候需要把之前的fling都终止（自由飞行时除外）
     */
    public void abortScrollOnTouchDown() {
        if (mIsFreeFly) {
            return;
        }
        if (mScroller != null) {
            mScroller.abortAnimation();
        }
    }

    /**
     * 是否在fling状态
     */
    public boolean isFling() {
        // False before the first animation creates the scroller.
        return mScroller != null && !mScroller.isFinished();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (!mStandaloneSearchBar) {
            super.dispatchDraw(canvas);
        } else {
            // The clip starts |mOffsetTop| + paddingTop below this view's top. With offset -40 and
            // padding 10, children drawn in the top 50 px are hidden, the area the view's own
            // upward shift has moved above its original top plus padding.
            final int layerCount = canvas.save();
            canvas.clipRect(0, Math.abs(mOffsetTop) + getPaddingTop(),
                    getRight(), getMeasuredHeight());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(layerCount);
        }
    }

    /**
     * 按给定速率在范围内惯性滚动
     *
     * @param velocityY 速率
     * @return 是否触发滚动
     */
    public boolean fling(final int minOffset, final int maxOffset, final float velocityY) {

        // 修正offset
        final int destOffset = constrainOffset(minOffset);

        // Only the lower bound was clamped; maxOffset goes to the scroller as given. Any running
        // fling or fly is cancelled before the new one starts.
        mIsFreeFly = false;
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }

        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (mScroller.isFinished()) {
            // NO-OP
        } else {
            mScroller.abortAnimation();
        }

        mScroller.fling(0, getCurrentOffset(), 0, Math.round(velocityY), 0, 0, destOffset, maxOffset);
        // If the scroller already reports finished, nothing is posted and onFlyFinished runs at
        // once.
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            return true;
        } else {
            onFlyFinished();
            return false;
        }
    }

    /**
     * Animates to the clamped offset over 300 ms with startScroll. Returns true if a frame
     * callback was posted; otherwise it calls onFlyFinished and returns false.
     */
    public boolean flyTo(final int offset) {
        final int destOffset = constrainOffset(offset);

        mIsFreeFly = false;
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }

        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (mScroller.isFinished()) {
            // NO-OP
        } else {
            mScroller.abortAnimation();
        }

        mScroller.startScroll(0, getCurrentOffset(), 0, destOffset - getCurrentOffset(), 300);
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            return true;
        } else {
            onFlyFinished();
            return false;
        }

    }

    /**
     * Same 300 ms animation as flyTo, but marked free: touch-down won't abort it, its frames skip
     * onScroll and onFlyFinished, and the immediate-finish case only clears the flag.
     */
    public boolean freeFlyTo(final int offset) {
        final int destOffset = constrainOffset(offset);

        mIsFreeFly = true;
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }

        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (mScroller.isFinished()) {
            // NO-OP
        } else {
            mScroller.abortAnimation();
        }

        mScroller.startScroll(0, getCurrentOffset(), 0, destOffset - getCurrentOffset(), 300);
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            return true;
        } else {
            mIsFreeFly = false;
            return false;
        }
    }

    /**
     * Until the next layout refills the cache, getMaxRangeWithShowingLevel and
     * getMinRangeWithShowingLevel return 0.
     */
    protected void invalidateScrollRanges() {
        mLevelScrollRange.clear();
    }

    /**
     * Example: A at level 0 with height 100, B at level 1 with height 50, and C at level 2 with
     * height 30 and pinBottom 10 give range[2] = 30 + 10 = 40, range[1] = 80 and range[0] = 180.
     * GONE children add neither height nor pinBottom. With no visible child, level 0 still gets an
     * entry, so the cache counts as filled.
     */
    private void ensureScrollRanges() {
        if (mLevelScrollRange.size() != 0) {
            return;
        }

        mLevelScrollRange.clear();
        mMaxLevel = 0;

        final int childrenCount = getChildCount();
        int level = 0;
        int totalLevelRange = 0;

        for (int i = 0; i < childrenCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();

            level = params.level;
            final int lastLevelHeight = mLevelScrollRange.get(level);
            mMaxLevel = mMaxLevel > level ? mMaxLevel : level;

            totalLevelRange += params.pinBottom;

            mLevelScrollRange.put(level, lastLevelHeight + childHeight
                    + params.topMargin + params.bottomMargin);
        }

        int tempScrollRange = 0;
        // Walks from the top level down, so each entry becomes the running total of its own level
        // and all higher ones. A level with no child takes the total of the levels above it.
        for (int i = mMaxLevel; i >= 0; i--) {
            tempScrollRange += mLevelScrollRange.get(i);
            // 只有最高层级叠加pinBottom的总和
            mLevelScrollRange.put(i, i == mMaxLevel ? tempScrollRange + totalLevelRange : tempScrollRange);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Ranges depend on measured heights, so they are dropped on every measure and rebuilt in
        // onLayout.
        invalidateScrollRanges();

        int height = 0;
        int width = 0;
        int childState = 0;

        int childHeight;
        int childWidth;
        final int childrenCount = getChildCount();

        for (int i = 0; i < childrenCount; i++) {
            final View child = getChildAt(i);

            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            // Height used so far is passed as 0, so each child may use the full height spec;
            // heights are then summed, not maxed, as for a vertical stack.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            width = Math.max(width, childWidth);
            height += childHeight;
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }
        width = width + getPaddingLeft() + getPaddingRight();
        height = height + getPaddingTop() + getPaddingBottom();

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        final int measuredWidth = resolveSizeAndState(width, widthMeasureSpec,
                childState);
        // 高度不受父容器限制，始终取所有子View高度之和
        final int measuredHeight = resolveSizeAndState(height,
                0, childState << MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // Compares the sum with padding and minimum height applied, so the first measure with
        // nonzero content also triggers onHeightChanged.
        if (height != mLastHeight) {
            onHeightChanged();
        }
        mLastHeight = height;
    }

    protected void onHeightChanged() {
        // overwrite by subclasses
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int childrenCount = getChildCount();

        // Tuples are rebuilt only when the child count changes; otherwise the objects are reused.
        // The same object goes into both lists, so each list holds one tuple per child.
        if (mSortedViews.size() != childrenCount) {
            mSortedViews.clear();
            mLevelSortedViews.clear();
            for (int i = 0; i < childrenCount; i++) {
                ViewTuple tuple = new ViewTuple();
                mSortedViews.add(tuple);
                mLevelSortedViews.add(tuple);
            }
        }

        // Views are reassigned in child-index order with offset reset to 0, which matches children
        // that layoutChildViews is about to place afresh; both lists are then resorted.
        for (int i = 0; i < childrenCount; i++) {
            ViewTuple tuple = mSortedViews.get(i);
            tuple.clear();
            tuple.view = getChildAt(i);
        }

        Collections.sort(mSortedViews, sViewComparator);
        Collections.sort(mLevelSortedViews, sLevelComparator);

        // Children must be placed before ranges are computed from their sizes, and mLayoutTop must
        // be read before setOffset shifts this view to reapply the stored offset.
        layoutChildViews(l, t, r, b);
        ensureScrollRanges();
        mLayoutTop = getTop();
        setOffset(mOffsetTop);
    }

    /**
     * Places children in position order, starting at paddingTop and spanning the width between
     * paddings minus horizontal margins. Each tuple records the start, total height with margins,
     * level and pinBottom that the offset pass reads; GONE children get zeroed fields except
     * level.
     */
    protected void layoutChildViews(final int l, final int t, final int r, final int b) {
        final int paddingLeft = getPaddingLeft();
        final int width = r - l;
        final int paddingRight = getPaddingRight();
        final int right = width - paddingRight;
        int top = getPaddingTop();

        final int childrenCount = mSortedViews.size();
        try {
            for (int i = 0; i < childrenCount; i++) {
                ViewTuple tuple = mSortedViews.get(i);
                final View child = tuple.view;
                final LayoutParams params = (LayoutParams) child.getLayoutParams();

                if (child.getVisibility() == View.GONE) {
                    tuple.start = 0;
                    tuple.height = 0;
                    tuple.level = params.level;
                    tuple.pinBottom = 0;
                    tuple.offset = 0;
                    continue;
                }

                final int childLeft = paddingLeft + params.leftMargin;
                final int childRight = right - params.rightMargin;
                final int childTop = top + params.topMargin;
                final int childBottom = childTop + child.getMeasuredHeight();
                child.layout(childLeft, childTop, childRight, childBottom);

                tuple.start = top;
                tuple.height = child.getMeasuredHeight()
                        + params.bottomMargin + params.topMargin;
                tuple.level = params.level;
                tuple.pinBottom = params.pinBottom;
                tuple.offset = 0;

                top += (child.getMeasuredHeight() + params.bottomMargin);
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caps the level at mMaxLevel, then steps down while the entry is 0. With the
     * ensureScrollRanges example, level 5 gives range[2] = 40. Returns 0 before ranges exist or
     * when no lower entry is nonzero.
     */
    public int getMaxRangeWithShowingLevel(final int level) {
        if (mLevelScrollRange.size() == 0) {
            return 0;
        }

        int showingLevel = Math.min(level, mMaxLevel);
        int range = mLevelScrollRange.get(showingLevel);
        while (range == 0 && showingLevel >= 0) {
            range = mLevelScrollRange.get((--showingLevel));
        }

        return range;
    }

    /**
     * Steps upward while the entry is 0, stopping one past mMaxLevel, where SparseIntArray yields
     * 0; with the same example, level 1 gives 80.
     */
    public int getMinRangeWithShowingLevel(final int level) {
        if (mLevelScrollRange.size() == 0) {
            return 0;
        }

        int showingLevel = level;
        int range = mLevelScrollRange.get(showingLevel);
        while (range == 0 && showingLevel <= mMaxLevel) {
            range = mLevelScrollRange.get((++showingLevel));
        }

        return range;
    }

    /**
     * Offset at which only the given level and higher ones remain within the height: height 180
     * and level 1 give 80 - 180 = -100.
     */
    public int getAlwaysShowLevelOffset(final int level) {
        final int maxRange = getMaxRangeWithShowingLevel(level);
        return maxRange - getHeight();
    }

    /**
     * Like getAlwaysShowLevelOffset, but from the minimum range plus paddingTop; constrainOffset
     * uses it as the lower bound for the stay-on-screen level.
     */
    public int getAboutToHideLevelOffset(final int level) {
        final int minRange = getMinRangeWithShowingLevel(level);
        return minRange - getHeight() + getPaddingTop();
    }

    public int getCurrentOffset() {
        return mOffsetTop;
    }

    /**
     * 设置偏移，这里需要在移动之前把每个child的移动判定都统一一下，然后统一移动
     */
    public void setOffset(final int offset) {
        // The hook sees the request before clamping and before any child moves, and runs even if
        // clamping then leaves the offset unchanged.
        if (mOffsetTop != offset) {
            onOffsetChanged();
        }
        int tempOffset = constrainOffset(offset);
        // Positive amount of content to collapse: offset -120 gives move 120.
        int move = -tempOffset;
        final int childrenCount = mLevelSortedViews.size();
        // Per-pass accumulators are reset, so targets are computed from scratch rather than added
        // to the previous call's.
        for (int i = 0; i < childrenCount; i++) {
            ViewTuple tuple = mLevelSortedViews.get(i);
            tuple.newOffset = 0;
            tuple.tempOffset = 0;
        }
        calChildrenOffset(move);

        // mOffsetTop must be set before moveChildren, whose pinBottom check reads it. The view
        // then moves itself so its top sits at mLayoutTop + mOffsetTop: with layout top 0, current
        // top -30 and new offset -50, it shifts by -20.
        mOffsetTop = tempOffset;
        // 统一移动
        moveChildren();

        // 在滚动过程中可能导致自身位置偏移，这块需要调整回来
        ViewCompat.offsetTopAndBottom(this, mOffsetTop - (getTop() - mLayoutTop));

        // 通知有移动
        notifyScrollChanged();

        if (mStandaloneSearchBar) {
            // 由于是单独出来，所以需要重新绘制遮盖住的部分
            invalidate();
        }

        // The listener gets the clamped offset, and only when it differs from the last value sent.
        if (null != mAppBarMoveListner) {
            if (mOffsetTop != mLastOffsetTop) {
                mAppBarMoveListner.onAppBarMove(mOffsetTop);
                mLastOffsetTop = mOffsetTop;
            }
        }
    }

    /**
     * Uses onScrollChanged with identical old and new scroll values, since content moves by
     * offsetting views, not by scrolling.
     */
    private void notifyScrollChanged() {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }

    /**
     * 按层级顺序把需要消耗的移动量分配给各个child
     */
    protected void calChildrenOffset(final int move) {
        // Children are taken lowest level first, and each absorbs at most its height minus
        // pinBottom. That share is added to every visible child placed above it, pushing them
        // down. Example: A at position 0, level 1, height 50 and B at position 1, level 0, height
        // 100 with move 120: B absorbs 100 and A gets +100, then A absorbs the remaining 20. A
        // move of 0 stops after the first visible child.
        int tempOffset = move;
        final int childrenCount = mLevelSortedViews.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewTuple tuple = mLevelSortedViews.get(i);
            View view = tuple.view;
            if (view.getVisibility() == GONE) {
                continue;
            }
            int finalMove = Math.min(tuple.height - tuple.pinBottom, tempOffset);
            calViewNewOffsetBefore(tuple, finalMove);
            tempOffset -= finalMove;
            if (tempOffset <= 0) {
                break;
            }
        }
    }

    public void setStandaloneSearchBar(final boolean isStandaloneSearchBar) {
        mStandaloneSearchBar = isStandaloneSearchBar;
    }

    /**
     * Clamps to [max(-getHeight(), lower), 0], where lower is getAboutToHideLevelOffset of the
     * stay-on-screen level, or 0 when none is set; without setStayOnScreenLevel every offset
     * becomes 0. Example: height 180, paddingTop 0 and a level with minimum range 80 give [-100,
     * 0], so -150 becomes -100 and 20 becomes 0.
     */
    protected int constrainOffset(final int offset) {
        int bottomHeight = 0;
        if (mMinOffsetLevel != Integer.MAX_VALUE) {
            bottomHeight = getAboutToHideLevelOffset(mMinOffsetLevel) ;
        }
        final int minOffset = -getHeight();
        final int cMinOffset = Math.max(minOffset, bottomHeight);
        final int maxOffset = 0;
        int ret = offset;
        if (offset <= cMinOffset) {
            ret = cMinOffset;
        } else if (offset >= maxOffset) {
            ret = maxOffset;
        }
        return ret;
    }

    /**
     * Takes effect at the next constrainOffset call; the current offset is not clamped again here.
     */
    public void setStayOnScreenLevel(final int level) {
        mMinOffsetLevel = level;
    }

    /**
     * Adds move to each visible tuple placed before the given one, stopping at it; tempOffset
     * carries the running total across levels within one setOffset pass. Returns whether any tuple
     * was shifted.
     */
    protected boolean calViewNewOffsetBefore(final ViewTuple tuple, final int move) {
        final int childrenCount = mSortedViews.size();
        boolean isContinue = false;

        for (int i = 0; i < childrenCount; i++) {
            ViewTuple compareTuple = mSortedViews.get(i);
            if (compareTuple.view.getVisibility() == GONE) {
                continue;
            } else if (compareTuple == tuple) {
                // 不要跟自己比较，本身移动后才判断顶端是否要侵占
                break;
            }
            compareTuple.newOffset = compareTuple.tempOffset + move;
            compareTuple.tempOffset = compareTuple.newOffset;
            isContinue = true;
        }
        return isContinue;
    }

    /**
     * Applies only the difference between the target and the applied offset, so repeating the same
     * offset moves nothing.
     */
    private void moveChildren() {
        final int childrenCount = mSortedViews.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewTuple tuple = mSortedViews.get(i);

            if (tuple.view.getVisibility() == GONE) {
                continue;
            } else if (tuple.newOffset == tuple.offset) {
                continue;
            }

            ViewCompat.offsetTopAndBottom(tuple.view, tuple.newOffset - tuple.offset);
            tuple.offset = tuple.newOffset;

            // 还有个pin bottom设置，这里需要移动
            if (tuple.pinBottom > 0
                    && tuple.view.getBottom() + mOffsetTop < tuple.pinBottom) {
                // Keeps the child's bottom at least pinBottom below the layout's unshifted top:
                // pinBottom 40, bottom 100 and offset -80 give 20, so the child moves down a
                // further 20. The correction goes into offset, so the next pass's difference
                // undoes it once it is no longer needed.
                int correctOffset = tuple.pinBottom
                        - (tuple.view.getBottom() + mOffsetTop);
                tuple.newOffset = tuple.offset + correctOffset;
                ViewCompat.offsetTopAndBottom(tuple.view, tuple.newOffset - tuple.offset);
                tuple.offset = tuple.newOffset;
            }
        }
        notifyScrollChanged();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width, use their own height, and take level and
        // position 0.
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        // Ensures that the casts to LayoutParams in this class succeed for children added through
        // ViewGroup.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Drops the first matching tuple from each list, so both sizes again equal getChildCount and
     * the next onLayout reuses the remaining tuples.
     */
    @Override
    public void removeView(final View view) {
        super.removeView(view);
        for(ViewTuple tuple :mSortedViews){
            if(tuple.view == view){
                mSortedViews.remove(tuple);
                break;
            }
        }
        for(ViewTuple tuple :mLevelSortedViews){
            if(tuple.view == view){
                mLevelSortedViews.remove(tuple);
                break;
            }
        }
    }

    /**
     * Sums the current heights of children whose level was recorded at the last layout; level
     * changes since then are not seen.
     */
    public int getLevelHeight(final int level) {
        int height = 0;
        for(ViewTuple tuple :mLevelSortedViews){
            if(tuple.level == level){
                height += tuple.view.getHeight();
            }
        }
        return height;
    }

    /**
     * Runs once per frame while the scroller is active: clamps to getMinFlyScrollOffset, moves
     * through setOffset, and passes the upward movement to onScroll.
     */
    private class FlingRunnable implements Runnable {

        @Override
        public void run() {
            // 惯性移动
            if (mScroller != null) {
                if (mScroller.computeScrollOffset()) {
                    final int oldTop = getCurrentOffset();
                    int newTop = mScroller.getCurrY();
                    final int rangeY = getMinFlyScrollOffset();

                    int flyDelta = 0;
                    boolean continueFling = true;
                    // Passing below the minimum stops the animation at that value; the base value
                    // is Integer.MIN_VALUE, so this needs an override to trigger.
                    if (rangeY > newTop) {
                        continueFling = false;
                        newTop = rangeY;
                    }

                    if (oldTop != newTop) {
                        setOffset(newTop);
                        // Positive when content moves up: going from -20 to -50 gives 30. It stays
                        // 0 when nothing moved, and onScroll still receives it.
                        flyDelta = oldTop - newTop;
                    }

                    if (!mIsFreeFly) {
                        onScroll(flyDelta);
                    }

                    if (continueFling) {
                        // Post back if needed
                        ViewCompat.postOnAnimation(SlideFrameLayout.this, this);
                    } else {
                        // The flag is cleared before the hook runs, so a freeFlyTo started from
                        // onFlyFinished keeps its own flag.
                        boolean isFreeFly = mIsFreeFly;
                        mIsFreeFly = false;
                        if (!isFreeFly) {
                            onFlyFinished();
                        }
                    }
                } else {
                    boolean isFreeFly = mIsFreeFly;
                    mIsFreeFly = false;
                    if (!isFreeFly) {
                        onFlyFinished();
                    }
                }
            }
        }
    }

    /**
     * Hook called when a non-free fling or flyTo ends, including one that finishes before its
     * first frame.
     */
    protected void onFlyFinished() {

    }

    /**
     * Receives each frame's upward movement during fling and flyTo, but not freeFlyTo.
     */
    protected void onScroll(final int move) {

    }

    protected void onOffsetChanged() {

    }

    // fly少于的大小为快要隐藏的点，大于这个点停留值
    protected int getMinFlyScrollOffset() {
        return Integer.MIN_VALUE;
    }

    protected boolean isIsBeingDragged() {
        return mIsBeingDragged;
    }

    public void setIsBeingDragged(final boolean isBeingDragged) {
        mIsBeingDragged = isBeingDragged;
    }

    /**
     * Adds level (collapse order), position (top-to-bottom order) and pinBottom, an integer
     * attribute used as a pixel distance; layer is not read by this class.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public int level = 0;

        public int pinBottom = 0;

        public int position = 0;

        public int layer = 0;

        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);

            // Attributes missing from XML default to 0.
            TypedArray a = c.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideFrameLayout_LayoutParams, 0, 0);
            level = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_level, 0);
            position = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_position, 0);
            pinBottom = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_pinbottom, 0);
            a.recycle();
        }

        public LayoutParams(final int width, final int height, final int level, int position) {
            super(width, height);
            this.level = level;
            this.position = position;
        }

        public LayoutParams(final int width, final int height) {
            super(width, height);
        }

        /**
         * Copying from plain ViewGroup params leaves level, position and pinBottom at 0.
         */
        public LayoutParams(final ViewGroup.LayoutParams p) {
            super(p);
        }
    }

    public void setAppBarMoveListner(AppBarMoveListner appBarMoveListner) {
        mAppBarMoveListner = appBarMoveListner;
    }

    /**
     * Per-child layout and offset state shared by both sorted lists: offset is what has been
     * applied to the view, newOffset the current pass's target, and tempOffset its running sum.
     */
    protected static class ViewTuple {

        public int start;

        public View view;

        public int level;

        public int height;

        public int pinBottom;

        public int offset = 0;

        public int newOffset = 0;

        public int tempOffset = 0;

        /**
         * Leaves newOffset untouched; setOffset resets it before each pass.
         */
        public void clear() {
            start = 0;
            view = null;
            level = 0;
            height = 0;
            pinBottom = 0;
            offset = 0;
            tempOffset = 0;
        }

    }

}
