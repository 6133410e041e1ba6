// Stand-in for the live-room SDK: the result of entering a chat room.
package com.taobao.taolive.sdk.model;

public interface IEnterListener {
    void onEnterSuccess();

    void onEnterFail();
}
