package com.alibaba.wireless.detail_dx.anim;

/** Told when the nav bar's status (transparent or solid) changes as the page scrolls. */
public interface NavStatusListener {
    void onStatus(int status);
}
