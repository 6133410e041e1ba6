// Stand-in for the live-room SDK's message helpers.
package com.taobao.taolive.sdk.utils;

import com.taobao.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;

public final class MsgUtil {
    private MsgUtil() {
    }

    public static LiveItem parseLiveItem(TBLiveMessage.ShareGood good) {
        LiveItem item = new LiveItem();
        if (good != null) {
            item.itemId = good.itemId;
            item.itemName = good.itemName;
            item.itemPic = good.itemPic;
            item.itemPrice = good.itemPrice;
            item.itemUrl = good.itemUrl;
        }
        return item;
    }
}
