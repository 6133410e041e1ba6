package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Single-row, card-style tab layout that {@link DPLTabContainer} inflates for its "rush" type.
 * It keeps all the tab behaviour of {@link DPLTabLayout}.
 */
public class DPLRushTabLayout extends DPLTabLayout {

    public DPLRushTabLayout(Context context) {
        super(context);
    }

    public DPLRushTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
