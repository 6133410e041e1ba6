/*
 * Keeps a header view's vertical offset in step with a partner scrolling list that implements
 * AppBarPartner. The partner reports scroll start, each scroll step and scroll end, and the header
 * moves its offset between level offsets taken from the parent class. Drags on the header are
 * handled by the nested Behavior inside a CoordinatorLayout and are passed back to the partner as
 * scrollBy calls, so the list and header move together. When a scroll or fly ends, the header
 * either snaps to the pinned or off-screen offset (auto-snap on) or moves toward the list's
 * leading item. A Delegate hears of each offset or height change, and a one-shot task can be
 * deferred to the next draw.
 */
package com.alibaba.wireless.dpl.component.multilayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.lite.R;

@CoordinatorLayout.DefaultBehavior(HeaderLayout.Behavior.class)
public class HeaderLayout extends SlideFrameLayout {

    private static final String LOG_TAG = "SearchAppBarLayout";

    private boolean mAutoSnap = false;

    /**
     * Distance in pixels that the partner must travel in one direction before a step in the
     * opposite direction is applied; initDimension sets it to one millimetre.
     */
    protected int mLockThreshold;
    /**
     * Sum of the partner's dy values since the last onPartnerScrollStart; compared against
     * mLockThreshold.
     */
    protected int mAccumulatedDy;

    private AppBarPartner mPartner;

    private Delegate mDelegate;

    private Runnable mDelayedTask;

    /**
     * Level constants passed to the parent's level-offset lookup; both constructors make LEVEL_PIN
     * the stay-on-screen level.
     */
    public static final int LEVEL_FOLD = 0;
    public static final int LEVEL_OFF_SCREEN = 1;
    public static final int LEVEL_PIN = 2;
    public static final int LEVEL_BANNER = 3;
    public static final int LEVEL_ERROR_TIP = 4;

    public static final int POSITION_BOTTOM = 100;

    public HeaderLayout(Context context) {
        super(context);
        setStayOnScreenLevel(LEVEL_PIN);
        initDimension(context);
        // A ViewGroup skips onDraw unless this flag is cleared, so without it a task set through
        // setRequestLayoutInDraw would never run.
        setWillNotDraw(false);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStayOnScreenLevel(LEVEL_PIN);
        initDimension(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The task runs at most once: it is cleared after running even if it threw, so a failing
        // task is logged and not retried.
        if (mDelayedTask != null) {
            try {
                mDelayedTask.run();
            } catch (Exception e) {
                Log.e(LOG_TAG, "mDelayedTask err", e);
            }
            mDelayedTask = null;
        }
    }

    /**
     * 在下一次onDraw中执行task。
     */
    public void setRequestLayoutInDraw(Runnable task) {
        mDelayedTask = task;
        invalidate(); // 不invalidate不会触发onDraw
    }

    public void setLockThreshold(int lockThreshold) {
        mLockThreshold = lockThreshold;
    }

    public void setAutoSnap(boolean autoSnap) {
        this.mAutoSnap = autoSnap;
    }

    private void initDimension(Context context) {
        // One millimetre converted to pixels with the display metrics; at about 160 dpi this gives
        // roughly 6 px.
        mLockThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f,
            context.getResources().getDisplayMetrics());
    }

    public interface Delegate {
        void onAppBarOffsetChanged();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setPartner(AppBarPartner partner) {
        this.mPartner = partner;
    }

    public AppBarPartner getPartner() {
        return mPartner;
    }

    // snap to partner's top item
    public void snapToPartnerTop() {
        // Integer.MAX_VALUE from the partner is treated as no leading item offset, and in that
        // case the header stays where it is.
        if (mPartner == null
            || mPartner.getLeadingItemOffset() == Integer.MAX_VALUE) {
            return;
        }
        setOffset(mPartner.getLeadingItemOffset());
    }

    public void foldAsMuchAsPossible(int hideToGoLevel) {
        int partnerTop = Integer.MIN_VALUE;
        if (mPartner != null
            && mPartner.getLeadingItemOffset() != Integer.MAX_VALUE) {
            partnerTop = mPartner.getLeadingItemOffset();
        }
        // The larger offset wins; with no usable partner offset, MIN_VALUE makes the requested
        // level's offset win.
        setOffset(Math.max(partnerTop, getAboutToHideLevelOffset(
            hideToGoLevel)));
    }

    @Override
    protected void onOffsetChanged() {
        if (mDelegate != null) {
            mDelegate.onAppBarOffsetChanged();
        }
    }

    @Override
    protected void onHeightChanged() {
        if (mDelegate != null) {
            mDelegate.onAppBarOffsetChanged();
        }
    }

    public void onPartnerScrollStart() {
        mAccumulatedDy = 0;
    }

    public void onPartnerScrolled(int dy, boolean uiDisplayable, int updateOffset) {
        mAccumulatedDy += dy;
        // With a threshold of 6, steps of +5 and +5 sum to 10, so a following -2 step (sum 8) is
        // dropped; after a further -3 the sum is 5 and reversal steps apply again.
        if ((mAccumulatedDy > mLockThreshold && dy < 0)
            || (mAccumulatedDy < -mLockThreshold && dy > 0)) {
            // direction changed within the lock threshold, ignore this step
            dy = 0;
        }

        int max = 0;
        int level = LEVEL_OFF_SCREEN;
        // The fold level is used only when the UI is displayable and updateOffset has reached the
        // off-screen level offset; otherwise the header aims for the off-screen level.
        if (uiDisplayable && updateOffset >= getAboutToHideLevelOffset(LEVEL_OFF_SCREEN)) {
            level = LEVEL_FOLD;
        }
        int offset = getCurrentOffset();
        int topSnapOffset = getAboutToHideLevelOffset(LEVEL_PIN);
        if (uiDisplayable) {
            topSnapOffset = Math.max(updateOffset, topSnapOffset);
        }
        int levelOffset = getAboutToHideLevelOffset(level);
        // With levelOffset -100 and dy -20: from offset -150 the bound becomes -100 and the offset
        // grows to -130; from offset -90, dy flips to 20 and the offset drops to -110 with an
        // upper bound of 0.
        if (dy <= 0) {
            if (offset > levelOffset) {
                dy = -dy;
            } else {
                max = levelOffset;
            }
        }
        // The lower bound is the pin offset, raised to updateOffset when displayable, so the
        // header never goes above that point in this step.
        offset = constrain(offset - dy, topSnapOffset, max);
        setOffset(offset);
    }

    public void onPartnerScrollEnd(int dy) {
        trySnapToPinOrOffScreen(dy);
    }

    private void trySnapToPinOrOffScreen(int dy) {
        if (!mAutoSnap) {
            return;
        }

        AppBarPartner partner = getPartner();
        if (partner == null) {
            return;
        }

        int topSnapOffset = getAboutToHideLevelOffset(LEVEL_PIN);
        int offScreenOffset = getAboutToHideLevelOffset(LEVEL_OFF_SCREEN);
        int offset = partner.getLeadingItemOffset();

        if (offset != Integer.MAX_VALUE) {
            topSnapOffset = Math.max(offset, topSnapOffset);
        }

        // With no direction, the header flies to the nearer target, and a tie goes off-screen; for
        // example, top -300, off-screen -100 and current -150 give 150 >= 50, so it goes
        // off-screen.
        if (dy == 0) {
            int offsetNow = getCurrentOffset();
            if (offsetNow - topSnapOffset >= offScreenOffset - offsetNow) {
                freeFlyTo(offScreenOffset);
            } else {
                freeFlyTo(topSnapOffset);
            }
        } else if (dy < 0) {
            freeFlyTo(offScreenOffset);
        } else if (dy > 0) {
            freeFlyTo(topSnapOffset);
        }
    }

    @Override
    protected void onScroll(int dy) {
        // The partner's own scroll is stopped first so that this header movement alone drives the
        // list.
        if (mPartner != null) {
            mPartner.stopScroll();
            mPartner.scrollBy(0, dy);
        }
    }

    @Override
    protected void onFlyFinished() {
        if (mAutoSnap) {
            trySnapToPinOrOffScreen(0);
        } else {
            trySnapToListTop();
        }
    }

    private void trySnapToListTop() {
        AppBarPartner partner = getPartner();
        if (partner == null) {
            return;
        }

        int offset = partner.getLeadingItemOffset();
        // The header moves only when the leading item lies below the current offset, that is, when
        // the offset value is greater.
        if (offset != Integer.MAX_VALUE
            && offset > getCurrentOffset()) {
            freeFlyTo(offset);
        }
    }

    public boolean canScroll() {
        boolean ret = true;
        // GONE children are skipped, and children whose params are of another type never block;
        // the first visible child with stopScroll set blocks dragging.
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams) {
                
                if (((LayoutParams)lp).stopScroll) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    protected int getMinFlyScrollOffset() {
        return scrollOffsetMin();
    }

    private int scrollOffsetMin() {
        AppBarPartner partner = getPartner();
        int min = getAboutToHideLevelOffset(LEVEL_PIN);
        if (partner == null) {
            return min;
        }
        // MAX_VALUE from the partner means no bottom item offset, so the pin offset alone is the
        // bound.
        int offset = partner.getBottomItemOffset();
        if (offset == Integer.MAX_VALUE) {
            return min;
        }
        // For example, pin -200, current -50 and bottom item 100 give max(-200, -150) = -150.
        return Math.max(min, getCurrentOffset() - offset);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams), where stopScroll starts false.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    private static int constrain(int amount, int low, int high) {
        // The low bound is checked first, so if low exceeds high the result is low; constrain(5,
        // 0, 3) gives 3.
        return amount < low ? low : (amount > high ? high : amount);
    }

    /**
     * Connects CoordinatorLayout touch handling to the header and its partner list.
     */
    public static class Behavior extends HeaderBehavior<HeaderLayout> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onTouchDown(HeaderLayout layout) {
            AppBarPartner partner = layout.getPartner();
            if (partner != null) {
                // A touch on the header halts any list scroll in progress so that the two don't
                // move against each other.
                partner.stopScroll();
            }
        }

        @Override
        protected boolean canDragView(HeaderLayout layout) {
            boolean stopScrollResult = true;
            if (layout.getPartner() != null) {
                stopScrollResult = layout.getPartner().canHeaderDrag();
            }
            boolean canScrollResult = layout.canScroll();
            // Dragging needs both the partner's consent (assumed when there is no partner) and no
            // visible child that blocks it.
            return stopScrollResult && canScrollResult;
        }

        @Override
        protected void onScroll(int dy, HeaderLayout layout) {
            AppBarPartner partner = layout.getPartner();
            if (partner != null) {
                partner.stopScroll();
                partner.scrollBy(0, dy);
            }
        }

        @Override
        protected int getMaxDragOffset(HeaderLayout layout) {
            return layout.scrollOffsetMin();
        }

        @Override
        protected int getScrollRangeForDragFling(HeaderLayout view) {
            // The fling range is the negated minimum offset, so a minimum of -150 allows a fling
            // range of 150.
            return -view.scrollOffsetMin();
        }

        @Override
        protected void onTouchFinished(HeaderLayout layout) {
            // When no fling is running, the release goes straight to the snap logic.
            if (!layout.isFling()) {
                layout.onFlyFinished();
            }
        }
    }

    public static class LayoutParams extends SlideFrameLayout.LayoutParams {
        /** 为true且该View可见时，HeaderLayout不可拖动 */
        public boolean stopScroll = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int onScreenLevel, int position) {
            super(width, height, onScreenLevel, position);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Reads layout_stopScroll from XML with a default of false, and recycles the
            // TypedArray once the value is read.
            TypedArray a = c.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.HeaderLayout_LayoutParams, 0, 0);
            stopScroll = a.getBoolean(R.styleable.HeaderLayout_LayoutParams_layout_stopScroll, false);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }

    public interface AppBarPartner {

        HeaderLayout getPartner();

        void setPartner(HeaderLayout parent);

        /**
         * Both offset getters may return Integer.MAX_VALUE, which each caller here treats as no
         * offset available.
         */
        int getBottomItemOffset();

        int getLeadingItemOffset();

        // whether the header can be dragged
        boolean canHeaderDrag();

        void scrollBy(int x, int y);

        void stopScroll();
    }
}
