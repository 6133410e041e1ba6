// Stand-in for the live-room SDK: one chat message of a room.
package com.taobao.taolive.sdk.model.message;

public class ChatMessage {
    public String messageId;
    public String userNick;
    public String content;
    public long timestamp;
}
