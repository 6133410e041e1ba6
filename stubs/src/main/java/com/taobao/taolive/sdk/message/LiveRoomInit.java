// Stand-in for the live-room SDK: sets the live message SDK up with the app's message service and log.
package com.taobao.taolive.sdk.message;

import com.taobao.taolive.message_sdk.LiveMessageManager;
import com.taobao.taolive.sdk.message.assit.TLiveLog;

public final class LiveRoomInit {
    private LiveRoomInit() {
    }

    public static synchronized void init() {
        if (LiveMessageManager.getService() == null) {
            LiveMessageManager.setService(new LiveMsgPowerMsgAdapter());
            LiveMessageManager.setLogAdapter(new TLiveLog());
        }
    }
}
