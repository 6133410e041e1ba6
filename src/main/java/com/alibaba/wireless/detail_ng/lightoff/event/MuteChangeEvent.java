/*
 * Carries a single mute flag, which is true until setmMute changes it.
 */
package com.alibaba.wireless.detail_ng.lightoff.event;

public class MuteChangeEvent {
    private boolean mMute = true;

    public boolean ismMute() {
        return mMute;
    }

    public void setmMute(boolean mMute) {
        this.mMute = mMute;
    }
}
