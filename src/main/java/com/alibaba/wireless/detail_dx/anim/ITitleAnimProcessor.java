package com.alibaba.wireless.detail_dx.anim;

import com.alibaba.wireless.detail.anim.titleanim.ScrollComponentSourceListener;

/** The legacy detail page's title animation, driven by the scrolling of its components. */
public interface ITitleAnimProcessor {
    void reset();

    ScrollComponentSourceListener getScrollComponentSourceListener();

    void rotateArrowUp();

    void rotateArrowDown();

    void onLeavePage();

    void onEnterPage();
}
