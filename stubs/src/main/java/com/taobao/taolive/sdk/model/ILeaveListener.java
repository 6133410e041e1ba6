// Stand-in for the live-room SDK: the result of leaving a chat room.
package com.taobao.taolive.sdk.model;

public interface ILeaveListener {
    void onLeaveSuccess();

    void onLeaveFail();
}
