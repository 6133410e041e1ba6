package com.alibaba.wireless.roc.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Host view of a Dinamic component: holds the rendered DXRootView as its only child.
 */
public class DinamicRenderContainer extends FrameLayout {

    public DinamicRenderContainer(Context context) {
        super(context);
    }

    public DinamicRenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
