package com.alibaba.wireless.widget.banner;

import android.content.Context;
import android.widget.LinearLayout;

/** The row of tabs of a TabBarLayout: a horizontal LinearLayout styled by the given theme attribute. */
public class IcsLinearLayout extends LinearLayout {
    public IcsLinearLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
