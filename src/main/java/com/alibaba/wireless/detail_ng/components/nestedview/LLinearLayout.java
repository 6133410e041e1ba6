package com.alibaba.wireless.detail_ng.components.nestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout used as a section of the nested detail container (e.g. the "商品详情" title
 * bar between the list and the description page). It never scrolls itself, so the container
 * moves it as a whole.
 */
public class LLinearLayout extends LinearLayout {
    public LLinearLayout(Context context) {
        super(context);
    }

    public LLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
