// Stand-in for the video player SDK: player kinds.
package com.taobao.avplayer;

public enum DWInstanceType {
    VIDEO, PIC, MIX
}
