package com.alibaba.wireless.detail_nested.Event;

/** Asks the floating video to show a new cover image (the selected main image). */
public class FloatCoverEvent {
    public String cover;

    public FloatCoverEvent(String cover) {
        this.cover = cover;
    }
}
