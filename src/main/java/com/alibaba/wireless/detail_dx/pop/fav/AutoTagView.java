/*
 * Flow layout for tag views: setWord stores FavModel items and rebuilds the children through the
 * ViewBuilder. onMeasure wraps the children into rows to size the container and reports the row
 * count to OnMeasureListener. onLayout places them left to right and starts a new row when the
 * next child would not fit. The ViewBuilder must be set before setWord because building happens at
 * once; the click and measure listeners are read only when used, so they may be set later.
 */
package com.alibaba.wireless.detail_dx.pop.fav;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AutoTagView extends ViewGroup {
    /**
     * Both spacings are raw pixel values added straight to measured sizes; init ignores attrs and
     * always sets 12.
     */
    private float mTagSpace, mLineSpace; //填充间隔，忽略字符差异
    protected List<FavModel> mWords;

    public AutoTagView(Activity context) {
        super(context);
        init(null);
    }

    public AutoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mLineSpace = 12; //默认12
        mTagSpace = 12;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 减去自容器自身的padding值
        int maxWidth = sizeWidth - getPaddingLeft() - getPaddingRight();
        // 储存每一行的宽度
        int lineWidth = 0;
        // 计算出自容器需要的总高度，以供wrap_content的支持
        int height = 0;
        // 计算出自容器中的最高行，以供wrap_content的支持
        int calculatedMaxLineHeight = 0;
        // 自容器的子类数量
        int count = getChildCount();
        int line = 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Overwritten for each child, so the last row's height below is the last child's
            // height, not a row maximum.
            calculatedMaxLineHeight = child.getMeasuredHeight();
            // The spacing counts after every child, including the last in a row; for example, with
            // width 300, children 100 wide and spacing 12, the row reaches 112, then 224, then 336
            // > 300 wraps the third, and with children 40 high the height ends at 40+12+40 = 92.
            if ((lineWidth + child.getMeasuredWidth() + mTagSpace) > maxWidth) {
                ++line;
                // 换行
                if (lineWidth == 0) {// 针对单个超出设置最大值的处理
                    height += (child.getMeasuredHeight() + mLineSpace);
                    lineWidth = 0;
                } else {
                    height += (child.getMeasuredHeight() + mLineSpace);
                    lineWidth = (int) (child.getMeasuredWidth() + mTagSpace);
                }
            } else {
                // 如果和上一个元素处于同一行的话，行宽应该加上水平间隔宽度
                lineWidth += (child.getMeasuredWidth() + mTagSpace);
            }
        }

        // 最后一行的高度需要单独累加
        if (lineWidth > 0) {
            height += calculatedMaxLineHeight;
        }

        // Only an EXACTLY height keeps the given size; UNSPECIFIED and AT_MOST both use the
        // computed height plus vertical padding, with no clamp to the AT_MOST limit. The width is
        // always the spec size.
        if (count == 0) {
            setMeasuredDimension(0, 0);
        } else if (modeHeight != MeasureSpec.UNSPECIFIED
                && modeHeight != MeasureSpec.AT_MOST) {
            // 设置容器的自身大小
            setMeasuredDimension(sizeWidth, sizeHeight);
        } else {
            // 如果当前容器高度的模式是UNSPECIFIED或AT_MOST，则容器的高度为计算所得的高度
            setMeasuredDimension(sizeWidth, height + getPaddingTop()
                    + getPaddingBottom());
        }
        //做一些额外的处理
        if (onMeasureListener != null) {
            // line starts at 1, so an empty container still reports one line.
            onMeasureListener.afterMeasure(line);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 子类个数
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        int childWidth;
        // 布局中的最大宽度
        final int maxWidth = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        int childT = getPaddingTop();  //y坐标
        int childL = getPaddingLeft();  //x坐标
        int height = 0; //提前，保留高度
        for (int i = 0; i < count; i++) {
            // 循环布局中每一个控件并布局
            View child = getChildAt(i);
            height = child.getMeasuredHeight();
            childWidth = child.getMeasuredWidth();
            // 如果已经需要换行
            if (childL - getPaddingLeft() + childWidth + mTagSpace > maxWidth) {
                if (childL != getPaddingLeft()) {
                    childL = getPaddingLeft();
                    // The row advances by the wrapping child's own height, not by the tallest
                    // child of the previous row.
                    childT += (height + mLineSpace);
                    height = child.getMeasuredHeight();
                }
            }

            child.layout(childL, childT, childL + childWidth, childT
                    + height);

            childL += (childWidth + mTagSpace);

        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public void setWord(List<FavModel> mWords) {
        this.mWords = mWords;
        initViews();
    }

    private void initViews() {
        // Old tags are removed first, so each setWord call replaces the whole set; a null list
        // leaves the view empty.
        removeAllViews();
        if (mWords == null) {
            return;
        }
        final int size = mWords.size();
        for (int i = 0; i < size; i++) {
            View view = viewBuilder.createView(this, mWords.get(i));
            // position is captured per view, and both the item and the click listener are looked
            // up at click time.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTagClickListener != null) {
                        mTagClickListener.onTagClick(position, mWords.get(position));
                    }
                }
            });
            addView(view);
        }
    }

    public interface ViewBuilder {
        View createView(ViewGroup parent, FavModel model);

    }

    public OnMeasureListener onMeasureListener;
    public ViewBuilder viewBuilder;

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    public void setTagClickListener(OnTagClickListener mTagClickListener) {
        this.mTagClickListener = mTagClickListener;
    }

    private OnTagClickListener mTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(int position, FavModel model);

    }

    public interface OnMeasureListener {
        void afterMeasure(int lines);
    }

    public void setViewBuilder(ViewBuilder viewBuilder) {
        this.viewBuilder = viewBuilder;
    }
}
