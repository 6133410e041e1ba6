/*
 * Base for components that both send and receive PageItem events. init inflates the layout
 * returned by getLayoutId into this view, so subclasses call super.init before they look up child
 * views.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 简单的多功能组件
 */


public abstract class SimplePageComp extends ObservableCompLayout<PageItem, CompListener<PageItem>> implements CompListener<PageItem>{


    public SimplePageComp(Context context) {
        super(context);
    }

    public SimplePageComp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePageComp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimplePageComp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        // With this as the root, the inflated views become children of this layout; getLayoutId
        // runs during the superclass constructor.
        inflate(context, getLayoutId(), this);
    }

    protected abstract int getLayoutId();
}
