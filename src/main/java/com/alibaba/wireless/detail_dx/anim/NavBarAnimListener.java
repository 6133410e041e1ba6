package com.alibaba.wireless.detail_dx.anim;

/** Follows the page's scrolling to animate the nav bar. */
public interface NavBarAnimListener {
    void onScroll(int distance);

    void onScroll(int deltaX, int deltaY);
}
