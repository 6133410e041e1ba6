package com.alibaba.wireless.detail.anim.titleanim;

/** Scroll events of the component that drives the title animation. */
public interface ScrollComponentSourceListener {
    void onScroll(int firstVisibleItem, int dy, int distance);

    void onScroll(int dy);
}
