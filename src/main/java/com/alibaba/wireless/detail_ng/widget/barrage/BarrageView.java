/*
 * Lays out its children as a stack in which the newest item slides in, from below when vertical or
 * from the left when horizontal, and the oldest fades out once the count passes maxItemCount.
 * addData asks the BarrageListener for a view and adds it. It can also start a 0 to 1000
 * ValueAnimator whose value goes into currentPosition. Each frame calls requestLayout, and
 * onLayout turns currentPosition into a pixel offset for the newest child, stacking older children
 * behind it. When an animation ends, the listener's onAddNextData is called so the caller can
 * supply the next item; if the view is detached, that call waits until onAttachedToWindow.
 */
package com.alibaba.wireless.detail_ng.widget.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.util.DisplayUtil;

import java.util.List;

/**
 * 弹幕式动画view容器
 */
public class BarrageView extends ViewGroup {
    /**
     * Compared only with LinearLayout.VERTICAL; onMeasure and onLayout treat any other value as
     * horizontal.
     */
    private int orientation = LinearLayout.VERTICAL;
    /**
     * Pixel width reported in horizontal mode; onMeasure keeps the larger of this and the new
     * width, so the reported width only grows as narrower items arrive.
     */
    private int maxMeasureWidth = 0;
    private ValueAnimator animator;
    private long animationDurationMs = 1000;
    /**
     * Gap between items, used directly as pixels by onMeasure and onLayout; the default is
     * converted from 20 dp, while setItemSpacingDp stores its argument unconverted.
     */
    private int itemSpacingDp = DisplayUtil.dipToPixel(20);
    private int maxItemCount = 2;
    private BarrageListener barrageListener;
    /**
     * Slide-in progress from 0 to 1000; onLayout maps 0 to the newest child one slot outside its
     * resting place and 1000 to its resting place.
     */
    private int currentPosition;
    private boolean detachedWindow;
    /**
     * Set when an animation ends while detached, so onAttachedToWindow can request the next item
     * that was skipped.
     */
    private boolean pendingNextData;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 设置同时展示数量,默认2
     */
    public void setMaxItemCount(int maxItemCount) {
        // A value of 0 or less makes addData refuse every item.
        this.maxItemCount = maxItemCount;
    }

    /**
     * 设置横排或纵排
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 设置间距
     */
    public void setItemSpacingDp(int spacingDp) {
        this.itemSpacingDp = spacingDp;
    }

    /**
     * 初始位置，1000-0
     */
    public void setInitPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * 设置View的初始Width
     */
    public void setInitWidth(int initWidth) {
        // Converted from dp; in horizontal mode onMeasure never reports a width below this.
        this.maxMeasureWidth = DisplayUtil.dipToPixel(initWidth);
    }

    /**
     * 设置动画持续时间，默认1秒
     */
    public void setAnimationDurationMs(long durationMs) {
        animationDurationMs = durationMs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int count = getChildCount();
        int maxWidth = 0;
        int sumHeight = 0;
        int sumWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            // Children are measured with this view's own specs, so each may take up to the full
            // available size.
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            if (orientation == LinearLayout.VERTICAL) {
                maxWidth = Math.max(maxWidth, childAt.getMeasuredWidth());
                // Vertical height is all children summed with one spacing between neighbours, e.g.
                // three 80 px children and 20 px spacing give 80+100+100 = 280.
                sumHeight += (i == 0) ? childAt.getMeasuredHeight() :
                    itemSpacingDp + childAt.getMeasuredHeight();
            } else {
                maxHeight = Math.max(maxHeight, childAt.getMeasuredHeight());
                // Horizontal width adds the first child and each middle child with spacing, but
                // not the last; e.g. widths 100, 60, 60 with 12 spacing give 100+72 = 172, and a
                // single child gives its own width.
                if (i == 0) {
                    sumWidth += childAt.getMeasuredWidth();
                } else if (i != count - 1) {
                    sumWidth += itemSpacingDp + childAt.getMeasuredWidth();
                }

            }
        }
        if (orientation == LinearLayout.VERTICAL) {
            // EXACTLY specs are used as given; AT_MOST and UNSPECIFIED both take the summed size
            // without clamping it to the spec size.
            setMeasuredDimension(widthMeasureMode == MeasureSpec.EXACTLY ? widthSize : maxWidth,
                heightMeasureMode == MeasureSpec.EXACTLY ? heightSize : sumHeight);
        } else {
            int wSize = widthMeasureMode == MeasureSpec.EXACTLY ? widthSize : sumWidth;
            int hSize = heightMeasureMode == MeasureSpec.EXACTLY ? heightSize :
                maxHeight;
            maxMeasureWidth = Math.max(maxMeasureWidth, wSize);
            setMeasuredDimension(maxMeasureWidth, hSize);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int allCount = getChildCount();
        // Holds the view's height; in vertical mode the newest child's resting bottom edge lines
        // up with it.
        int width = getHeight();
        // 每1个单位移动几像素
        float perCount = 0;
        if (allCount > 0) {
            int childHeight;
            View lastChildView = getChildAt(allCount - 1);
            if (orientation == LinearLayout.VERTICAL) {
                childHeight = lastChildView.getMeasuredHeight() + itemSpacingDp;
            } else {
                childHeight = lastChildView.getMeasuredWidth() + itemSpacingDp;
            }
            // Pixels moved per animation unit: one slot (newest child's size plus spacing) spread
            // over 1000 steps, e.g. 80 px height and 20 px spacing give 0.1 px per unit.
            perCount = childHeight / 1000f;
        }
        int tempT = 0;
        int tempL = 0;
        // Walks from the newest child (last index) back to the oldest, placing each one relative
        // to the next newer child.
        for (int i = allCount - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();
            if (orientation == LinearLayout.VERTICAL) {
                boolean isLast = (i == allCount - 1);
                if (isLast) {
                    // With a view height of 200 and the 0.1 figure above, position 0 puts the
                    // bottom at 300 (fully below), 500 at 250 and 1000 at 200.
                    tempT += width + (int)((1000 - currentPosition) * perCount);
                } else {
                    // Each older child's bottom sits one spacing above the next newer child's top,
                    // so the whole stack moves up with it.
                    tempT -= (getChildAt(i + 1).getMeasuredHeight()) + itemSpacingDp;
                }
                childAt.layout(0, tempT - childHeight, childWidth, tempT);
            } else {
                boolean isLast = (i == allCount - 1);
                if (isLast) {
                    // The newest child's left edge runs from minus one slot at position 0 to 0 at
                    // 1000, so it enters from the left.
                    tempL = (int)((currentPosition - 1000) * perCount);
                } else {
                    // Each older child sits to the right of the next newer child, offset by that
                    // child's width plus spacing.
                    tempL += getChildAt(i + 1).getMeasuredWidth() + itemSpacingDp;
                }
                childAt.layout(tempL, 0, tempL + childWidth, childHeight);
            }
        }

    }

    /**
     * 初始化数据
     */
    public void initDatas(List<Object> initDatas, BarrageListener listener) {
        barrageListener = listener;
        // If either argument is null, only the listener is stored and the current children stay,
        // as when ODFloatingBarrageView passes null.
        if (initDatas != null && barrageListener != null) {
            removeAllViews();
            // 这里只添加View，不启动动画
            for (Object data : initDatas) {
                // After each add, addData trims the children to maxItemCount, so only the last
                // maxItemCount items remain; while an animation runs, every item is refused.
                addData(data, false);
            }
        }
    }

    /**
     * 添加数据，startAnimation为true时启动动画
     *
     * @return 是否成功添加数据
     */
    public boolean addData(Object data, boolean startAnimation) {
        boolean canAddItem = (barrageListener != null && maxItemCount > 0 && data != null);
        boolean isAnimating = (animator != null && animator.isRunning());
        // While an animation runs, the data is not queued: it is dropped and false is returned.
        if (canAddItem && !isAnimating) {
            View newItemView = barrageListener.onCreateItemView(getContext(), data);
            if (newItemView != null) {
                addView(newItemView);
                if (startAnimation) {
                    startAnimationWithItem(newItemView);
                } else {
                    // This check runs after the add. If the count has passed maxItemCount, the
                    // oldest child is removed at once, with no fade.
                    if (getChildCount() > maxItemCount) {
                        removeViewAt(0);
                    }
                    // Resets progress to 0, the start of the slide-in range that onLayout uses for
                    // the newest child.
                    currentPosition = 0;
                }
                return true;
            }
        }
        // Also returned when the listener creates no view for the data.
        return false;
    }

    private void startAnimationWithItem(final View newItemView) {
        // A new animator is created for each item; the isRunning check in addData keeps a second
        // one from starting while this one runs.
        animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(animationDurationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPosition = (Integer)animation.getAnimatedValue();
                float percent = currentPosition / 1000f;
                // The oldest child fades from alpha 1 to 0 only while the count exceeds
                // maxItemCount, so it is fully transparent just before it is removed.
                boolean needRemove = getChildCount() > maxItemCount;
                if (needRemove) {
                    getChildAt(0).setAlpha(1 - percent);
                }
                // Makes onLayout reposition every child for the new position.
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boolean needRemove = getChildCount() > maxItemCount;
                if (needRemove) {
                    // At most one child is removed per animation, matching the one item it added.
                    removeViewAt(0);
                }
                newItemView.setAlpha(1);
                // 结束播放准备下一个数据
                if (barrageListener != null) {
                    // Once detached, the next item is requested only after reattach. currentPosition
                    // is then left at its last frame value rather than set to 1000.
                    if (detachedWindow) {
                        pendingNextData = true;
                        return;
                    }
                    barrageListener.onAddNextData();
                }
                currentPosition = 1000;
            }
        });
        animator.start();
    }

    /**
     * 滚动数据回调
     */
    public interface BarrageListener {
        /**
         * 创建一个代表新数据的View出来
         * 创建时需要把t设置给对应的View，即保持其与data属性的一致
         */
        View onCreateItemView(Context context, Object t);
        /**
         * 滚动结束
         */
        void onAddNextData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This flag is cleared on reattach, which resumes the loop.
        detachedWindow = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detachedWindow = false;
        // The deferred onAddNextData is delivered once, and the flag is cleared first.
        if (pendingNextData) {
            pendingNextData = false;
            if (barrageListener != null) {
                barrageListener.onAddNextData();
            }
        }
    }
}
