package com.alibaba.wireless.widget.loadinglayout;

/** Told when the user asks a list footer that showed a load error to try again. */
public interface OnErrorRetryListener {
    void onErrorRetry();
}
