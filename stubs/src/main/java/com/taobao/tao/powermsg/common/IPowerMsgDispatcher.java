// Stand-in for the PowerMsg live-message SDK: receives the messages of the topics subscribed to.
package com.taobao.tao.powermsg.common;

public interface IPowerMsgDispatcher {
    void onDispatch(PowerMessage msg);

    void onError(int error, Object data);
}
