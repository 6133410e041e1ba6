package com.alibaba.wireless.api.taolive.sdk;

/** Controls one floating video. */
public interface IFloatVideoControl {

    /** Sets the listener of the video's events; it replaces any earlier one. */
    void setVideoEvent(IVideoEventListener listener);

    void show();

    void hide();
}
