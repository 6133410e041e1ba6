// Stand-in for the live-room SDK: an item shown in a room.
package com.taobao.taolive.sdk.model.common;

public class LiveItem {
    public String itemId;
    public String itemName;
    public String itemPic;
    public String itemPrice;
    public String itemUrl;
}
