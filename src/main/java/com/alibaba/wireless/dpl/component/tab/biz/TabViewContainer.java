/*
 * Holds the tab views of a DPLTabLayout in one horizontal row: it measures them to choose between
 * tab mode and gravity 1 or 0 and to widen tabs that fit, and it draws the selection indicator, an
 * optional 1dp edge line and dividers. The indicator edges (mIndicatorLeft and mIndicatorRight)
 * are set either directly from the pager offset through setIndicatorPositionFromTabPosition or
 * frame by frame by animateIndicatorToPosition, and onDraw only reads them. Much of the state is
 * shared with mParent: its fill-viewport flag, tab margin, mode and gravity, line paint and the
 * running indicator animator. Every child must be a TabView, because the indicator code casts
 * children to it.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.alibaba.lite.R;
import com.alibaba.wireless.dpl.component.tab.listener.IDPLTabLayout;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.SafeHandler;

public class TabViewContainer extends LinearLayout implements IDPLTabLayout {
    /**
     * 指示器渐变
     */
    private boolean mSelectedIndicatorRoundGradient = false;

    /**
     * Radius in pixels, used as both the x and y radius of drawRoundRect; 0 draws square corners.
     */
    private int mSelectedIndicatorRoundCorner = 0;

    /**
     * 指示器渐变
     */
    private boolean mSelectedIndicatorGradient = false;

    /**
     * Lifts the indicator off the bottom edge by this many pixels (see the top and bottom computed
     * in onDraw).
     */
    private int mSelectedIndicatorVerticalDelta = 0;

    /**
     * Integer.MIN_VALUE marks the value as unset: any negative value keeps the gap_s1 dimension as
     * padding on each side of the tab content, and 0 or more replaces it.
     */
    private int mSelectedIndicatorHorizontalDelta = Integer.MIN_VALUE;

    /**
     * 指示器颜色
     */
    private int mSelectedIndicatorColor;

    /**
     * 指示器长度
     */
    private int mSelectedIndicatorWidth;

    /**
     * Height in pixels; onDraw draws nothing while it is 0 or less.
     */
    private int mSelectedIndicatorHeight;
    /**
     * Its color is the indicator color; onDraw resets its shader and shadow on every draw.
     */
    private final Paint mSelectedIndicatorPaint;

    /**
     * -1 until a tab is selected; getChildAt(-1) returns null, so the indicator then gets no
     * edges.
     */
    private int mSelectedPosition = -1;
    /**
     * Fraction from 0 to 1 of the way toward the next tab while the pager is dragged.
     */
    private float mSelectionOffset;

    /**
     * Indicator edges in this container's coordinates; -1 means it has not been placed yet.
     */
    private int mIndicatorLeft = -1;
    private int mIndicatorRight = -1;
    /**
     * Inset taken off each end of the indicator in onDraw; onDraw overwrites it whenever the
     * parent has a setup indicator width.
     */
    private float lineMargin = 0;
    private DPLTabLayout mParent;

    private final Paint mDividerPaint;

    public TabViewContainer(Context context, DPLTabLayout parent) {
        super(context);
        setOrientation(HORIZONTAL);
        // LinearLayout normally skips onDraw when it has no background, so without this the
        // indicator would never be drawn.
        setWillNotDraw(false);
        mParent = parent;
        mSelectedIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setColor(getResources().getColor(R.color.NeutralColor_N1_5));
    }

    /**
     * Each setter below redraws on the next animation frame, and only when the value actually
     * changes.
     */
    void setSelectedIndicatorGradient(boolean gradient) {
        if (mSelectedIndicatorGradient != gradient) {
            mSelectedIndicatorGradient = gradient;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isSelectedIndicatorGradient() {
        return mSelectedIndicatorGradient;
    }

    void setSelectedIndicatorRoundGradient(boolean indicatorRoundGradient) {
        if (mSelectedIndicatorRoundGradient != indicatorRoundGradient) {
            mSelectedIndicatorRoundGradient = indicatorRoundGradient;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isSelectedIndicatorRoundGradient() {
        return mSelectedIndicatorRoundGradient;
    }

    void setSelectedIndicatorRoundCorner(int indicatorRoundCorner) {
        if (mSelectedIndicatorRoundCorner != indicatorRoundCorner) {
            mSelectedIndicatorRoundCorner = indicatorRoundCorner;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int getSelectedIndicatorRoundCorner() {
        return mSelectedIndicatorRoundCorner;
    }

    void setSelectedIndicatorVerticalDelta(int delta) {
        if (mSelectedIndicatorVerticalDelta != delta) {
            mSelectedIndicatorVerticalDelta = delta;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int getSelectedIndicatorVerticalDelta() {
        return mSelectedIndicatorVerticalDelta;
    }

    void setSelectedIndicatorHorizontalDelta(int delta) {
        if (mSelectedIndicatorHorizontalDelta != delta) {
            mSelectedIndicatorHorizontalDelta = delta;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int getSelectedIndicatorHorizontalDelta() {
        return mSelectedIndicatorHorizontalDelta;
    }

    void setSelectedIndicatorColor(int color) {
        if (mSelectedIndicatorPaint.getColor() != color) {
            mSelectedIndicatorColor = color;
            mSelectedIndicatorPaint.setColor(color);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int getSelectedIndicatorColor() {
        return mSelectedIndicatorColor;
    }

    public int getSelectedIndicatorWidth() {
        return mSelectedIndicatorWidth;
    }

    /**
     * A positive width gives an indicator of fixed width centered in the indicator span, and it
     * takes precedence over lineMargin.
     */
    void setSelectedIndicatorWidth(int width) {
        if (mSelectedIndicatorWidth != width) {
            mSelectedIndicatorWidth = width;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int getSelectedIndicatorHeight() {
        return mSelectedIndicatorHeight;
    }

    void setSelectedIndicatorHeight(int height) {
        if (mSelectedIndicatorHeight != height) {
            mSelectedIndicatorHeight = height;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * True while any child has not been laid out yet (width 0); an empty container gives false.
     */
    boolean childrenNeedLayout() {
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            if (child.getWidth() <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Jumps the indicator without animation, e.g. position 2 with offset 0.25 puts it a quarter of
     * the way from tab 2 to tab 3.
     */
    void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        updateIndicatorPosition();
    }

    void setLineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
    }

    /**
     * Fractional tab index, e.g. 2 + 0.25 = 2.25.
     */
    float getIndicatorPosition() {
        return mSelectedPosition + mSelectionOffset;
    }

    /**
     * Returns 0 when there are no children; hidden children count as width 0.
     */
    protected int getLargestTabWidth() {
        int maxWidth = 0;

        int count = getChildCount();
        int[] childTabWidthArray = getChildTabWidthArray();
        for (int i = 0; i < count; i++) {
            final int width = childTabWidthArray[i];
            maxWidth = Math.max(maxWidth, width);
        }
        return maxWidth;
    }

    protected int[] getChildTabWidthArray() {
        return getChildTabWidthArray(false);
    }

    /**
     * With measure set, each visible child is measured again with an unspecified width (a spec of
     * 0) and its current height exactly, so the result is its natural content width and not a
     * width forced earlier through lp.width. Hidden children stay 0.
     */
    protected int[] getChildTabWidthArray(boolean measure) {
        final int count = getChildCount();
        final int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (measure) {
                    child.measure(0, MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                final int width = child.getMeasuredWidth();
                array[i] = width;
            }
        }
        return array;
    }


    /**
     * Adds the parent's tab margin for every child, hidden ones included; widths 100, 120 and 80
     * with a margin of 10 give 330.
     */
    int getChildTabTotalWidth(boolean measure) {
        final int count = getChildCount();
        final int[] childTabWidthArray = getChildTabWidthArray(measure);
        int total = 0;
        for (int i = 0; i < count; i++) {
            final int width = childTabWidthArray[i];
            total += width + mParent.getTabMarginSize();
        }
        return total;
    }

    /**
     * Sets mRedoMeasureChildDone when message 0 arrives, which onMeasure posts 1000 ms after a
     * pass that changed no widths.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mRedoMeasureChildDone = true;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending message so it does not fire for a detached view.
        handler.removeMessages(0);
    }

    /**
     * False until the first fitting pass of onMeasure, so that pass measures children at their
     * natural widths.
     */
    private boolean mRedoMeasureChildDone;

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Any newer pass cancels the delayed flag of the previous one.
        handler.removeMessages(0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an exact width runs the fitting logic below; other passes just measure normally.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return;
        }

        final int count = getChildCount();
        if (count == 0) {
            return;
        }

        // parentWidth stays 0 when no DPLTabLayout ancestor exists, which skips the
        // fill-viewport switch below.
        int parentWidth = 0;
        ViewParent parent = getParent();
        // Walks up the ancestors to the first DPLTabLayout; the space for tabs is its measured
        // width minus both content insets.
        while (parent != null && !(parent instanceof DPLTabLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            DPLTabLayout tabLayout = (DPLTabLayout) parent;
            parentWidth = tabLayout.getMeasuredWidth() - tabLayout.mContentInsetStart - tabLayout.mContentInsetEnd;
        }
        // Only the first pass re-measures children; later passes reuse the widths that earlier
        // passes may already have stretched.
        final int totalTabWidth = getChildTabTotalWidth(!mRedoMeasureChildDone);
        mRedoMeasureChildDone = true;
        // When fill-viewport is on, tabs that fit switch the layout to mode and gravity 1;
        // otherwise it switches to 0 and measures this container again with an unspecified width,
        // so the row can be as wide as its tabs.
        if (parentWidth > 0 && mParent.mTabFillViewPort) {
            if (totalTabWidth <= parentWidth) {
                mParent.setTabMode(1);
                mParent.setTabGravity(1);
            } else {
                mParent.setTabMode(0);
                mParent.setTabGravity(0);
                measure(0, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
        if (mParent.getTabMode() == 1
                && mParent.getTabGravity() == 1) {
            // Zero means no visible tab has a measured width yet, so there is nothing to size.
            int largestTabWidth = getLargestTabWidth();
            if (largestTabWidth <= 0) {
                return;
            }
            final int childCount = getChildCount();
            if (parentWidth > 0 && mParent.mTabFillViewPort) {
                // Gives each tab at least an equal share, e.g. 1000 px across 3 tabs sets a floor
                // of 333.
                final int maxWidth = parentWidth / childCount;
                largestTabWidth = Math.max(maxWidth, largestTabWidth);
            }
            boolean remeasure = false;
            // Equal widths fit: widths 100, 300 and 200 in 1000 px become 333 each with
            // fill-viewport on, or 300 each without it. With parentWidth 0 (no tab layout
            // ancestor), this and the next test fail and the last branch runs.
            if (largestTabWidth * (childCount) <= parentWidth) {
                for (int i = 0; i < childCount; i++) {
                    final View child = getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                            child.getLayoutParams();
                    // Weight is cleared so the fixed width is not stretched again by LinearLayout.
                    if (lp.width != largestTabWidth || lp.weight != 0) {
                        lp.width = largestTabWidth;
                        lp.weight = 0;
                        remeasure = true;
                    }
                }
            } else if (parentWidth >= totalTabWidth) {
                final int[] array = getChildTabWidthArray();
                final int widthWithInset = parentWidth - totalTabWidth;
                int remainder = widthWithInset % childCount;
                final int i = widthWithInset / childCount;
                for (int j = 0; j < array.length; j++) {
                    final int w = array[j];
                    if (w == largestTabWidth && remainder != 0) {
                        array[j] = w + remainder;
                        remainder = 0;
                    }
                    array[j] += i;
                }

                for (int k = 0; k < childCount; k++) {
                    final View child = getChildAt(k);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                            child.getLayoutParams();
                    if (lp.width != array[k] || lp.weight != 0) {
                        lp.width = array[k];
                        lp.weight = 0;
                        remeasure = true;
                    }
                }
            } else {
                // Nothing fits, so the tab layout switches to mode and gravity 0 and rebuilds its
                // tab views.
                mParent.setTabMode(0);
                mParent.setTabGravity(0);
                mParent.updateTabViews(false);
                remeasure = true;
            }
            if (remeasure) {
                // Changed layout params only take effect after a second measure with the same
                // specs.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Tabs may move during layout, so the indicator edges are recomputed from the new child
        // positions.
        if (mCurrentAnimator != null && mCurrentAnimator.isRunning()) {
            // Restart the running animation toward the new view position for its remaining time.
            mCurrentAnimator.cancel();
            // The cancel above has already run onAnimationCancel, which sets mSelectedPosition to
            // the target, so this call starts from the current edges (the adjacent case) for the
            // remaining time: 300 ms at fraction 0.4 leaves 180 ms.
            long duration = mCurrentAnimator.getDuration();
            animateIndicatorToPosition(mSelectedPosition,
                    Math.round(
                            (1f - (Float) mCurrentAnimator.getAnimatedValue()) * duration));
        } else {
            // If we've been layed out, update the indicator position
            updateIndicatorPosition();
        }
    }

    /**
     * Always the gap_s1 padding; a custom horizontal delta is ignored here.
     */
    public int getIndicatordWidthDelt() {
        return getResources().getDimensionPixelSize(R.dimen.gap_s1);
    }

    /**
     * The edges are the selected tab's left plus its content view's left and right, widened by
     * delta on each side; a tab not yet laid out gives -1 for both.
     */
    private void updateIndicatorPosition() {
        final View selectedView = getChildAt(mSelectedPosition);

        int left = -1;
        int right = -1;

        int delta = getResources().getDimensionPixelSize(R.dimen.gap_s1);
        if (mSelectedIndicatorHorizontalDelta >= 0) delta = mSelectedIndicatorHorizontalDelta;
        if (selectedView != null && selectedView.getWidth() > 0) {
            left = selectedView.getLeft();

            // Every child must be a TabView, or this cast throws.
            TabView tabView = (TabView) selectedView;
            left += tabView.getContentView().getLeft() - delta;
            right = selectedView.getLeft() + tabView.getContentView().getRight() + delta;

            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                // Draw the selection partway between the tabs
                View nextView = getChildAt(mSelectedPosition + 1);
                TabView tabView1 = (TabView) nextView;
                int nextLeft = nextView.getLeft() + tabView1.getContentView().getLeft() - delta;
                int nextRight = nextView.getLeft() + tabView1.getContentView().getRight() + delta;
                // Linear blend toward the next tab: left 100, next left 300 and offset 0.25 give
                // 150.
                left = (int) (mSelectionOffset * nextLeft + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextRight
                        + (1.0f - mSelectionOffset) * right);
            }
        }

        setIndicatorPosition(left, right);
    }

    private void setIndicatorPosition(int left, int right) {
        if (left != mIndicatorLeft || right != mIndicatorRight) {
            // If the indicator's left/right has changed, invalidate
            mIndicatorLeft = left < 0 ? mIndicatorLeft : left;
            mIndicatorRight = right;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ValueAnimator mCurrentAnimator;

    /**
     * Animates the indicator edges to the content of the tab at position over duration
     * milliseconds; a missing tab or content view leaves everything unchanged.
     */
    void animateIndicatorToPosition(final int position, int duration) {
        final boolean isRtl = ViewCompat.getLayoutDirection(this)
                == ViewCompat.LAYOUT_DIRECTION_RTL;

        final View targetView = getChildAt(position);
        if (targetView == null) {
            // No tab at this position
            return;
        }
        TabView tabView = (TabView) targetView;
        if (tabView.getContentView() == null) {
            return;
        }

        int targetLeft;
        int targetRight;

        // This uses the same padding as updateIndicatorPosition, including a horizontal delta.
        int delta = getResources().getDimensionPixelSize(R.dimen.gap_s1);
        if (mSelectedIndicatorHorizontalDelta >= 0) delta = mSelectedIndicatorHorizontalDelta;

        targetLeft = targetView.getLeft() + tabView.getContentView().getLeft() - delta;
        targetRight = targetView.getLeft() + tabView.getContentView().getRight() + delta;

        final int startLeft;
        final int startRight;

        // A neighbouring tab, or the same tab, animates from the current edges. A farther tab
        // starts as a zero-width point 24dp outside the target, on the side of the old selection,
        // mirrored in right-to-left layouts.
        if (Math.abs(position - mSelectedPosition) <= 1) {
            // If the views are adjacent, we'll animate from edge-to-edge
            startLeft = mIndicatorLeft;
            startRight = mIndicatorRight;
        } else {
            final int offset = DisplayUtil.dipToPixel(24f);
            if (position < mSelectedPosition) {
                // We're selecting the previous tab
                if (isRtl) {
                    startLeft = startRight = targetLeft - offset;
                } else {
                    startLeft = startRight = targetRight + offset;
                }
            } else {
                // We're selecting the next tab
                if (isRtl) {
                    startLeft = startRight = targetRight + offset;
                } else {
                    startLeft = startRight = targetLeft - offset;
                }
            }
        }

        // When there is no distance to cover, no animator is created and mSelectedPosition is not
        // updated here.
        if (startLeft != targetLeft || startRight != targetRight) {
            final ValueAnimator animator = new ValueAnimator();
            // The tab layout holds the running animator as well.
            mParent.mIndicatorAnimator = animator;
            final IntEvaluator evaluator = new IntEvaluator();
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(duration);
            animator.setFloatValues(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // IntEvaluator blends the integer edges: fraction 0.5 from 100 to 300 gives
                    // 200.
                    final float fraction = (Float) animator.getAnimatedValue();
                    setIndicatorPosition(
                            evaluator.evaluate(fraction, startLeft, targetLeft),
                            evaluator.evaluate(fraction, startRight, targetRight));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Ending or cancelling both commit the target as the selection with no offset.
                    mSelectedPosition = position;
                    mSelectionOffset = 0f;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Reset the selected position and offset
                    mSelectedPosition = position;
                    mSelectionOffset = 0f;
                }
            });
            animator.start();
            mCurrentAnimator = animator;
        }
    }

    public int getIndicatorWidth() {
        return mIndicatorRight - mIndicatorLeft;
    }

    /**
     * The first gradient, with stops at 0, 0.3 and 1, is used when mSelectedIndicatorGradient is
     * set; the second, with stops at 0, 0.5 and 1, is used for the round gradient.
     */
    int[] gradientColors = {Color.parseColor("#FF2608"), Color.parseColor("#FF7E00"), Color.parseColor("#FFECDA")};
    float[] gradientPositions = {0F, 0.3F, 1F};

    int[] gradientColors2 = {Color.parseColor("#FB8E4B"), Color.parseColor("#F9723A"), Color.parseColor("#F65629")};
    float[] gradientPositions2 = {0F, 0.5F, 1F};

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thick colored underline below the current selection
        if (mSelectedIndicatorHeight > 0 && mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {

            // Centers the parent's setup width inside the span: a span of 200 with a setup width
            // of 40 gives a margin of 80 on each side. This changes the lineMargin field itself.
            if (mParent.getSetupTabIndicatorWidth() > 0) {
                lineMargin = (mIndicatorRight - mIndicatorLeft - mParent.getSetupTabIndicatorWidth()) / 2.0f;
            }


            int left = (int) (mIndicatorLeft + lineMargin);
            int right = (int) (mIndicatorRight - lineMargin);

            if (mSelectedIndicatorWidth > 0) {
                // A span of 200 with width 60 gives delta 140, so left moves in by 70 and right is
                // left + 60.
                int delta = mIndicatorRight - mIndicatorLeft - mSelectedIndicatorWidth;
                left = mIndicatorLeft + (delta / 2);
                right = left + mSelectedIndicatorWidth;
            }

            // A height of 100, an indicator height of 6 and a vertical delta of 4 give top 90 and
            // bottom 96.
            int top = getHeight() - mSelectedIndicatorHeight - mSelectedIndicatorVerticalDelta;
            int bottom = getHeight() - mSelectedIndicatorVerticalDelta;


            // With neither flag set, any shader or shadow set earlier is cleared from the shared paint.
            if (mSelectedIndicatorGradient) {
                LinearGradient linearGradient = new LinearGradient(left, top, right, top,
                        gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                mSelectedIndicatorPaint.setShader(linearGradient);
                mSelectedIndicatorPaint.clearShadowLayer();
            } else if (mSelectedIndicatorRoundGradient) {
                // Horizontal gradient across the indicator, plus a shadow with a 2dp blur offset
                // 1dp downward.
                LinearGradient linearGradient = new LinearGradient(left, 0, right, 0, gradientColors2, gradientPositions2,
                        Shader.TileMode.CLAMP);
                mSelectedIndicatorPaint.setShader(linearGradient);
                mSelectedIndicatorPaint.setShadowLayer(DisplayUtil.dipToPixel(2f), 0, DisplayUtil.dipToPixel(1f), Color.parseColor("#88F8733B"));
            } else {
                mSelectedIndicatorPaint.setShader(null);
                mSelectedIndicatorPaint.clearShadowLayer();
            }

            canvas.drawRoundRect(left, top, right, bottom, mSelectedIndicatorRoundCorner,
                    mSelectedIndicatorRoundCorner, mSelectedIndicatorPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the line sits on top of them: at the top edge when
        // mTabBottom is set, otherwise at the bottom edge.
        if (mParent.mDrawTopBottomLineEnable) {
            if (mParent.mTabBottom) {
                canvas.drawRect(0, 0, getRight(), DisplayUtil.dipToPixel(1f), mParent.mTopBottomLinePaint);
            } else {
                canvas.drawRect(0, getHeight() - DisplayUtil.dipToPixel(1f), getRight(), getHeight(), mParent.mTopBottomLinePaint);
            }
        }
        if (getChildCount() >= 2 && mParent.mTabHasDivider) {
            int dividerHalfHeight = getResources()
                    .getDimensionPixelSize(R.dimen.gap_s4);
            for (int i = 0; i < getChildCount() - 1; i++) {
                final View child = getChildAt(i);
                // Each divider is 2 px wide, centered on the child's right edge, and gap_s4 pixels
                // long, centered vertically: for a child at top 0 with height 100 and gap_s4 of
                // 20, it runs from 40 to 60.
                int startY = (child.getHeight() - dividerHalfHeight) / 2;
                int endY = child.getBottom() - startY;
                canvas.drawRect(child.getRight() - 1, child.getTop() + startY, child.getRight() + 1, endY, mDividerPaint);
            }
        }

    }
}
