// Stand-in for the video player SDK: mute changes.
package com.taobao.avplayer.common;

public interface IDWMutedChangeListener {
    void onMutedChange(boolean mute);
}
