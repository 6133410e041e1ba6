// Stand-in for the live-room SDK: told when a room request's answer starts being parsed.
package com.taobao.taolive.sdk.business;

public interface IRemoteExtendListener {
    void dataParseBegin(long startTime);
}
