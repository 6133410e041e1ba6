// Stand-in for the PowerMsg live-message SDK: one message of a topic.
package com.taobao.tao.powermsg.common;

public class PowerMessage {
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
}
