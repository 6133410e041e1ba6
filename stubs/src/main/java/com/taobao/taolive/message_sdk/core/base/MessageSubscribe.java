// Stand-in for the live message SDK: one subscription of a room topic.
package com.taobao.taolive.message_sdk.core.base;

import com.taobao.taolive.message_sdk.adapter.ITLiveMsgCallback;

public class MessageSubscribe {
    public int bizCode;
    public String topic;
    public String channel;
    public String from;
    public String ext;
    public ITLiveMsgCallback iLiveMsgCallback;
}
