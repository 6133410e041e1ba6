package com.alibaba.wireless.detail.core.component;

import android.view.ViewGroup;

/** A page component that follows its own row while the page's list scrolls. */
public interface IScrollStateComponent {
    /** The list the component sits in and its row there. */
    void init(ViewGroup container, int position);

    boolean isViewCreated();

    /** The list scrolled. */
    void onScroll(int offset);
}
