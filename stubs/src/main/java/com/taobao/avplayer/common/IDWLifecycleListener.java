// Stand-in for the video player SDK: told when a player's lifecycle phase changes.
package com.taobao.avplayer.common;

import com.taobao.avplayer.DWLifecycleType;

public interface IDWLifecycleListener {
    void onLifecycleChanged(DWLifecycleType type);
}
