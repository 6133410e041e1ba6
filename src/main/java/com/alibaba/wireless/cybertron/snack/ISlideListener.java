package com.alibaba.wireless.cybertron.snack;

/** Told when the user swipes a snack bar up and out. */
public interface ISlideListener {
    void slideOut();
}
