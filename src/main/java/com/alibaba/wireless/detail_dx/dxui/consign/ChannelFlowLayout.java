/*
 * Lays out text tags in wrapping rows with a gap between tags and between rows, caps the number of
 * visible rows, and can append an expand button that switches between a collapsed and an expanded
 * row limit. setWord and setMaxLine rebuild every child through initViews, which adds one TextView
 * per word and then the expand view last. onMeasure walks the tags to count rows, hides tags that
 * do not fit on the last allowed row and reports how many were kept; onLayout then places only the
 * visible children left to right. Tag clicks, long clicks and expand clicks all go to one
 * OnClickListener.
 */
package com.alibaba.wireless.detail_dx.dxui.consign;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelFlowLayout extends ViewGroup {

    /**
     * Vertical gap between rows and horizontal gap after each tag, in pixels.
     */
    private float mLineSpace;
    private float mTagSpace;

    private ImageView mExpandView;

    /**
     * mMaxLine is the collapsed row limit and mExpandMaxLine the expanded one; mShowLine is the
     * limit in force, and the expand view switches it between the two.
     */
    private int mExpandMaxLine = Integer.MAX_VALUE;
    private int mMaxLine = 3;
    private int mShowLine = 3;
    private boolean mIsExpandEnable = false;
    private OnClickListener mClickListener;
    private OnLayoutListener mLayoutListener;

    protected List<String> mWords = new ArrayList<>();
    /**
     * Number of leading words drawn with the highlight background and text color.
     */
    private int mHighLightSize;

    public ChannelFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.ChannelFlowLayout);
        // Both gaps default to 16 pixels when the attributes are absent.
        mLineSpace = mTypedArray.getDimension(R.styleable.ChannelFlowLayout_Sline_space, 16);
        mTagSpace = mTypedArray.getDimension(R.styleable.ChannelFlowLayout_Stag_space, 16);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width available to tags on one row, excluding horizontal padding.
        int flowLayoutSize = widthSize - getPaddingLeft() - getPaddingRight();

        int count = getChildCount();
        int expandSize = 0;

        // When expanding is enabled the expand view is the last child, so it is measured on its
        // own, its width is reserved on the final row, and it is left out of the tag loop.
        if (mIsExpandEnable) {
            measureChild(mExpandView, widthMeasureSpec, heightMeasureSpec);
            expandSize = mExpandView.getMeasuredWidth();
            count -= 1;
        }

        int hasMeasuredSize = 0;
        int height = 0;
        int line = 1;
        boolean isOutOfRange = false;
        int i;

        for (i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            // A zero running width only occurs before the first tag, so this adds the first row's
            // height once.
            if (hasMeasuredSize == 0) {
                height += (childHeight + mLineSpace);
            }

            // Before the last allowed row, a tag that would overflow starts a new row. Example:
            // row width 300, gap 16, tags 100 wide: 116, then 232, then 348 overflows, so the
            // third tag opens row 2 with running width 116.
            if (line < mShowLine) {
                if (hasMeasuredSize + childWidth + mTagSpace > flowLayoutSize) {
                    hasMeasuredSize = (int) (childWidth + mTagSpace);
                    line++;
                    height += (childHeight + mLineSpace);
                } else {
                    hasMeasuredSize += (childWidth + mTagSpace);
                }
            } else if (line == mShowLine) {
                if (hasMeasuredSize + childWidth + mTagSpace + expandSize > flowLayoutSize) {
                    isOutOfRange = true;
                    removeOtherView(i);
                    break;
                } else {
                    hasMeasuredSize += (childWidth + mTagSpace);
                }
            } else {
                break;
            }
        }

        // i is the number of tags measured before the loop stopped, or every tag when none
        // overflowed.
        if (mLayoutListener != null) {
            mLayoutListener.onShow(i);
        }

        if (mIsExpandEnable) {
            boolean showExpand = (line > mMaxLine || isOutOfRange);
            mExpandView.setVisibility(showExpand ? VISIBLE : GONE);
        }


        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // With no tag children the view measures 0 by 0; in UNSPECIFIED or AT_MOST mode the height
        // is the summed row heights plus vertical padding, otherwise the given height is used.
        if (count == 0) {
            setMeasuredDimension(0, 0);
        } else if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, height + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * Hides word views from index i to the end of mWords; the expand view sits after them and is
     * left alone. Hidden tags stay GONE until initViews recreates the children.
     */
    private void removeOtherView(int i) {
        if (i >= mWords.size()) {
            return;
        }

        for (; i < mWords.size(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        // Right edge available for tags; placement starts inside the top-left padding.
        int width = getMeasuredWidth() - getPaddingRight();
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Tags hidden during measuring take no space.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Wraps when the tag would pass the right edge, unless it is already first in its row,
            // so a tag wider than the row still gets a row to itself.
            if (currentX + childWidth + mTagSpace > width
                    && currentX != getPaddingLeft()) {
                currentX = getPaddingLeft();
                currentY += (childHeight + mLineSpace);
                childHeight = child.getMeasuredHeight();
            }

            child.layout(currentX, currentY, currentX + childWidth,
                    currentY + childHeight);
            currentX += (childWidth + mTagSpace);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Replaces the word list and rebuilds all children; words before index highLightSize are
     * highlighted.
     */
    public void setWord(List<String> labels, int highLightSize) {
        mHighLightSize = highLightSize;
        mWords.clear();
        mWords.addAll(labels);
        initViews();
    }

    /**
     * Sets the collapsed limit, which also becomes the current limit, and the expanded limit, then
     * rebuilds the children.
     */
    public void setMaxLine(int min, int max) {
        mMaxLine = min;
        mShowLine = min;
        mExpandMaxLine = max;
        initViews();
    }

    /**
     * Creates a new expand view that becomes a child only on the next initViews. Call this before
     * setWord or setMaxLine, because onMeasure treats the last child as the expand view whenever
     * expanding is enabled.
     */
    public void setExpandable(boolean isExpandable) {
        mIsExpandEnable = isExpandable;
        createExpandView();
    }

    public void setTagClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setLayoutFinishListener(OnLayoutListener listener) {
        mLayoutListener = listener;
    }

    /**
     * Removes all children and recreates one TextView per word, then appends the expand view when
     * enabled; this is also what makes hidden tags visible again.
     */
    private void initViews() {
        removeAllViews();
        if (mWords == null) {
            return;
        }
        int size = mWords.size();
        for (int i = 0; i < size; i++) {
            // Each listener keeps its own position; the word itself is read from mWords at click
            // time.
            final int position = i;
            View view = createTextView(i, mWords.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onTagClick(position, mWords.get(position));
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onTagLongClick(position, mWords.get(position));
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
            addView(view);

        }
        if (mIsExpandEnable) {
            addView(mExpandView);
        }
    }

    /**
     * Tags are single-line, 30dp tall, as wide as their text with 13dp side padding and 12sp text;
     * the first mHighLightSize tags get the highlight background and text color.
     */
    private View createTextView(int pos, String word) {
        TextView textView = new TextView(getContext());
        textView.setText(word);
        textView.setBackgroundResource(pos < mHighLightSize ? R.drawable.bg_rect_search_tag_highlight : R.drawable.bg_rect_search_tag);
        int padding = DisplayUtil.dipToPixel(13);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                DisplayUtil.dipToPixel(30)));
        textView.setTextColor(Color.parseColor(pos < mHighLightSize ? "#ff3f00" : "#333333"));
        textView.setSingleLine(true);
        return textView;
    }

    private void createExpandView() {
        mExpandView = new ImageView(getContext());
        mExpandView.setBackgroundResource(R.drawable.bg_rect_search_tag);
        mExpandView.setImageResource(R.drawable.search_input_sheet_open);
        int padding = DisplayUtil.dipToPixel(9);
        mExpandView.setPadding(padding, padding, padding, padding);
        mExpandView.setLayoutParams(
                new LayoutParams(DisplayUtil.dipToPixel(30),
                        DisplayUtil.dipToPixel(30)));
        mExpandView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mExpandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shouldExpand is true when the expanded limit is in force, so the click collapses
                // to mMaxLine and shows the open icon; otherwise it switches to mExpandMaxLine and
                // shows the close icon. The listener receives true when the view is now expanded.
                boolean shouldExpand = mShowLine == mExpandMaxLine;
                mExpandView.setImageResource(shouldExpand ? R.drawable.search_input_sheet_open : R.drawable.search_input_sheet_close);
                mShowLine = shouldExpand ? mMaxLine : mExpandMaxLine;
                initViews();

                if (mClickListener != null) {
                    mClickListener.onExpandClick(!shouldExpand);
                }
            }
        });
    }

    public interface OnClickListener {
        void onTagClick(int position, String word);

        void onTagLongClick(int position, String word);

        void onExpandClick(boolean expand);
    }

    public interface OnLayoutListener {
        void onShow(int showNumber);
    }

}
