/*
 * Stacks item views made by a BarrageListener and scrolls each new one in along the chosen
 * orientation. An animated addData runs a ValueAnimator from 0 to 1000. Each tick stores the
 * progress in currentPosition and requests a layout, and onLayout shifts all children by that
 * fraction of one item plus spacing. When more than maxItemCount children exist, the oldest fades
 * out during the run and is removed at its end. The listener is then asked for the next item, or
 * the request waits until the view is attached again. initDatas must set the listener before
 * addData accepts anything.
 */
package com.alibaba.wireless.detail_flow.widge;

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
 * 小马灯View
 */
public class BarrageView extends ViewGroup {

    /**
     * Any value other than VERTICAL is measured and laid out as a horizontal row.
     */
    private int orientation = LinearLayout.VERTICAL;

    /**
     * Horizontal width in pixels; onMeasure only ever raises it, so the row never shrinks as items
     * change.
     */
    private int maxMeasureWidth = 0;

    /**
     * Scroll progress from 0 to 1000 read by onLayout; 1000 is the resting position after an
     * animation.
     */
    private int currentPosition;

    /**
     * AnimationDuration 动画完成时间
     */
    private long animationDurationMs = 1000;

    /**
     * item之间的间距
     */
    private int itemSpacingDp = DisplayUtil.dipToPixel(20);

    /**
     * 最大显示的item数目
     */
    private int maxItemCount = 2;

    /**
     * Supplies item views and next-item requests; while it is null, addData refuses everything.
     */
    private BarrageListener barrageListener;

    public BarrageView(Context context) {
        this(context,null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The value is used as pixels in measure and layout with no conversion here; the default is
     * 20dp already converted.
     */
    public void setItemSpacingDp(int itemSpacingDp) {
        this.itemSpacingDp = itemSpacingDp;
    }

    public void setInitPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Takes dp and stores pixels; in horizontal mode this acts as a minimum width.
     */
    public void setInitWidth(int initWidth) {
        this.maxMeasureWidth = DisplayUtil.dipToPixel(initWidth);
    }

    public void setAnimationDurationMs(long durationMs) {
        this.animationDurationMs = durationMs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimensions set by the super call are replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        int maxWidth = 0;
        int measuredWidth = 0;
        int measuredHeight = 0;
        final int childCount = getChildCount();
        View childView;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            if (orientation == LinearLayout.VERTICAL) {
                maxWidth = Math.max(maxWidth, childView.getMeasuredWidth());
                // Vertical height is the sum of the child heights with spacing between them: two
                // 24px items with 12px spacing give 24 + 12 + 24 = 60.
                measuredHeight += i == 0 ? childView.getMeasuredHeight() : itemSpacingDp + childView.getMeasuredHeight();
            } else {
                maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
                // Horizontal width counts the first child and each middle child plus spacing:
                // widths 100, 80 and 90 with spacing 12 give 100 + 92 = 192.
                if (i == 0) {
                    measuredWidth += childView.getMeasuredWidth();
                } else if (i != childCount - 1) {  //最后一个View不计入宽度
                    measuredWidth += childView.getMeasuredWidth() + itemSpacingDp;
                }
            }
        }
        if (orientation == LinearLayout.VERTICAL) {
            setMeasuredDimension(
                    widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth,
                    heightMode == MeasureSpec.EXACTLY ? heightSize : measuredHeight
            );
        } else {
            // Even an EXACTLY width only raises maxMeasureWidth, so a smaller later spec does not
            // narrow the view.
            maxMeasureWidth = Math.max(maxMeasureWidth, widthMode == MeasureSpec.EXACTLY ? widthSize : measuredWidth);
            setMeasuredDimension(
                    maxMeasureWidth,
                    heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View childView;
        int childWidth, childHeight;
        int left = 0, top = 0;
        final int childCount = getChildCount();
        final int height = getHeight();
        float heightPerMS = 0;
        if (childCount > 0) {
            childView = getChildAt(childCount - 1);
            if (orientation == LinearLayout.VERTICAL) {
                // Pixels moved per progress unit are the newest child's size plus spacing over
                // 1000 steps. A 24px child with 12px spacing gives 0.036, so at progress 0 its
                // bottom sits 36px below the view height.
                heightPerMS = (childView.getMeasuredHeight() + itemSpacingDp) / (float) 1000;
            } else {
                heightPerMS = (childView.getMeasuredWidth() + itemSpacingDp) / (float) 1000;
            }
        }
        for (int i = childCount - 1; i >= 0; i--) {
            childView = getChildAt(i);
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();
            if (orientation == LinearLayout.VERTICAL) {
                if (i == childCount - 1) {
                    // The newest child is laid out first. At progress 1000 its bottom sits at
                    // the height; at 0 it sits one item plus spacing lower.
                    top += height + (int) ((1000 - currentPosition) * heightPerMS);
                } else {
                    // Each older child sits above the next newer one, one height plus spacing
                    // higher.
                    top -= getChildAt(i + 1).getMeasuredHeight() + itemSpacingDp;
                }
                childView.layout(0, top - childHeight, childWidth, top);
            } else {
                if (i == childCount - 1) {
                    // Horizontally the newest child starts at the left. Width 100 with spacing 12
                    // gives 0.112px per unit, so progress 0 puts it at -112 and 1000 at 0; the int
                    // cast truncates toward zero.
                    left = (int) ((currentPosition - 1000) * heightPerMS);
                } else {
                    // Older children follow to the right, each one width plus spacing further on.
                    left += getChildAt(i + 1).getMeasuredWidth() + itemSpacingDp;
                }
                childView.layout(left, 0, left + childWidth, childHeight);
            }
        }
    }

    public void initDatas(List<Object> userDatas, BarrageListener listener) {
        // The listener is stored before the null check, so initDatas(null, listener) only
        // registers it and keeps the current children.
        this.barrageListener = listener;
        if (userDatas == null || listener == null) {
            return;
        }
        removeAllViews();
        // Items added here skip animation and are trimmed to maxItemCount at once.
        for (Object data : userDatas) {
            addData(data, false);
        }
    }

    /**
     * 增加一条数据 到底部开始滚动
     */
    public boolean addData(Object data, boolean needAnimator) {
        // Adds are refused while an animation runs, so at most one item moves at a time; animator
        // stays null until the first animated add.
        boolean canAddData = barrageListener != null && maxItemCount > 0 && data != null && (animator == null || !animator.isRunning());
        if (!canAddData) {
            return false;
        }
        View itemView = barrageListener.onCreateItemView(getContext(), data);
        if (itemView == null) {
            return false;
        }
        addView(itemView);
        if (needAnimator) {
            // On the animated path the oldest child stays until the animation ends, so there can
            // briefly be maxItemCount + 1 children.
            startAnimationWithItem(itemView);
        } else {
            // The oldest child is trimmed after the add, once the count exceeds maxItemCount.
            if (getChildCount() > maxItemCount) {
                removeViewAt(0);
            }
            currentPosition = 0;
        }
        return true;
    }

    /**
     * Reassigned on every animated add; addData reads it to reject adds during a run.
     */
    private ValueAnimator animator;

    private void startAnimationWithItem(final View newItemView) {
        animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(animationDurationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPosition = (int)animation.getAnimatedValue();
                // The oldest child fades as the new one enters: progress 250 gives it alpha 0.75.
                float alpha = currentPosition/1000f;
                if (getChildCount() > maxItemCount) {
                    getChildAt(0).setAlpha(1-alpha);
                }
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Trimming happens after the last update, when the oldest child's alpha has
                // reached 0.
                if (getChildCount() > maxItemCount) {
                    removeViewAt(0);
                }
                newItemView.setAlpha(1f);
                if (barrageListener != null) {
                    // Once detached, the next item is requested only after reattach.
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
     * Set while detached; an animation that ends in this state records pendingNextData instead of
     * calling the listener.
     */
    private boolean detachedWindow;
    private boolean pendingNextData;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detachedWindow = false;
        // A deferred next-item request is delivered only once, on reattach.
        if (pendingNextData) {
            pendingNextData = false;
            if (barrageListener != null) {
                barrageListener.onAddNextData();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedWindow = true;
    }

    /**
     * onAddNextData follows each completed animated add; if onCreateItemView returns null, addData
     * returns false.
     */
    public interface BarrageListener {

        /**
         * 添加新数据
         */
        void onAddNextData();

        /**
         * 创建展示item view
         */
        View onCreateItemView(Context context, Object userData);
    }
}
