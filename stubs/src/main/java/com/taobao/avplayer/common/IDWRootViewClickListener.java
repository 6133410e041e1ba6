// Stand-in for the video player SDK: taps on the player view; true means handled.
package com.taobao.avplayer.common;

public interface IDWRootViewClickListener {
    boolean hook();
}
