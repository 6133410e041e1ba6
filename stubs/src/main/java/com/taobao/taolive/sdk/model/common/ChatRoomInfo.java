// Stand-in for the live-room SDK: a room's chat room.
package com.taobao.taolive.sdk.model.common;

public class ChatRoomInfo {
    public String roomId;
}
