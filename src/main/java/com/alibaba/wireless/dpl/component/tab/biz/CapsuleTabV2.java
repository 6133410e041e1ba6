/*
 * Builds one TextView chip per data entry inside a horizontal LinearLayout and tracks which chip
 * is selected. setData replaces all chips and resets the selection; a click on a chip first marks
 * it selected, then passes its index and entry to the listener. The DPLTabLayoutV2 reference is
 * only stored and returned here.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Second row of capsule-shaped sub tabs under a {@link DPLTabLayoutV2}. Each entry of the data list
 * is shown by its "tabName"; a click selects it and reports it to the listener.
 */
public class CapsuleTabV2 extends HorizontalScrollView {

    public interface OnCapsuleTabClickListener {
        void onCapsuleTabClick(int index, JSONObject data);
    }

    private final LinearLayout mContainer;
    private final List<JSONObject> mData = new ArrayList<>();
    private DPLTabLayoutV2 mDPLTabLayoutV2;
    private OnCapsuleTabClickListener mListener;
    /**
     * -1 means no chip is selected; every call to setData sets it back to -1.
     */
    private int mSelectedIndex = -1;

    public CapsuleTabV2(Context context) {
        this(context, null);
    }

    public CapsuleTabV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        // A HorizontalScrollView hosts a single direct child, so every chip goes into this
        // container.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setDPLTabLayout(DPLTabLayoutV2 layout) {
        mDPLTabLayoutV2 = layout;
    }

    public DPLTabLayoutV2 getDPLTabLayoutV2() {
        return mDPLTabLayoutV2;
    }

    public void setOnCapsuleTabClickListener(OnCapsuleTabClickListener listener) {
        mListener = listener;
    }

    public void setData(List<JSONObject> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelectedIndex = -1;
        mContainer.removeAllViews();
        // 8 dp in pixels; at density 2 this is 16, giving 16 px side and 8 px top and bottom
        // padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.size(); i++) {
            // Final copy of i so each click handler reports its own position.
            final int index = i;
            JSONObject item = mData.get(i);
            TextView chip = new TextView(getContext());
            // A null entry, or one lacking "tabName", gives a chip with empty text instead of
            // failing.
            chip.setText(item == null ? null : item.getString("tabName"));
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCapsuleTab(index);
                    if (mListener != null) {
                        // The entry is read from mData when clicked; setData removes old chips, so
                        // an index always refers to the current list.
                        mListener.onCapsuleTabClick(index, mData.get(index));
                    }
                }
            });
            mContainer.addView(chip);
        }
        // A null or empty list hides the whole row.
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
    }

    public void selectCapsuleTab(int index) {
        // Out-of-range indexes, including -1, are ignored and keep the previous selection.
        if (index < 0 || index >= mContainer.getChildCount()) {
            return;
        }
        mSelectedIndex = index;
        // Clears every other chip so at most one shows as selected.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}
