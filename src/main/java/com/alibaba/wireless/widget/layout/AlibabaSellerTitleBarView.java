package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar that LayoutInflaterManager puts in place of every AlibabaTitleBarView declared in
 * a layout. It is the same bar; the subclass marks where the inflater substituted it.
 */
public class AlibabaSellerTitleBarView extends AlibabaTitleBarView {

    public AlibabaSellerTitleBarView(Context context) {
        super(context);
    }

    public AlibabaSellerTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaSellerTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
