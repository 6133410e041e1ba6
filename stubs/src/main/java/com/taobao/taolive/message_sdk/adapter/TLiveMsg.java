// Stand-in for the live message SDK: one live-room message.
package com.taobao.taolive.message_sdk.adapter;

import java.util.Map;

public class TLiveMsg {
    public int bizCode;
    public int type;
    public String topic;
    public String messageId;
    public String from;
    public String to;
    public String userId;
    public int qosLevel;
    public int priority;
    public boolean needAck;
    public boolean sendFullTags;
    public String[] tags;
    public long timestamp;
    public byte[] data;
    public String text;
    public Map<String, String> extParams;
}
