// Stand-in for the video player SDK: a player's lifecycle phase (BEFORE: not yet playing).
package com.taobao.avplayer;

public enum DWLifecycleType {
    BEFORE, MID, AFTER
}
