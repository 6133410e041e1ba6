package com.alibaba.wireless.detail_ng.commonlightoff.sku.desc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** The SKU description row: it follows the image pager and takes no scroll gestures of its own. */
public class SkuNonScrollableRecyclerView extends RecyclerView {

    public SkuNonScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
