// Stand-in for the live message SDK: receives a room's messages.
package com.taobao.taolive.message_sdk.adapter;

public interface ITLiveMsgDispatcher {
    void onDispatch(TLiveMsg msg);

    void onError(int code, Object data);
}
