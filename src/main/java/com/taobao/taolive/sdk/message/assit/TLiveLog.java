/*
 * Adapts the message SDK's logging interface to TLog, writing every level under the fixed module
 * name "TLiveLog" with the caller's tag. Null messages are dropped before toString is called, so
 * each method does nothing for null; any other object is logged as its toString text.
 */
package com.taobao.taolive.sdk.message.assit;

import com.taobao.tao.log.TLog;
import com.taobao.taolive.message_sdk.adapter.ITLogAdapter;

public class TLiveLog implements ITLogAdapter {
    public static final String MODULE = "TLiveLog";

    @Override
    public void loge(String tag, Object msg) {
        if (invalidInfo(msg)) {
            return;
        }
        TLog.loge(MODULE,tag, msg.toString());
    }

    @Override
    public void logi(String tag, Object msg) {
        if (invalidInfo(msg)) {
            return;
        }
        TLog.logi(MODULE,tag, msg.toString());

    }


    @Override
    public void logd(String tag, Object msg) {
        if (invalidInfo(msg)) {
            return;
        }
        TLog.logd(MODULE,tag, msg.toString());
    }

    @Override
    public void logw(String tag, Object msg) {
        if (invalidInfo(msg)) {
            return;
        }
        TLog.logw(MODULE,tag, msg.toString());
    }

    @Override
    public void logv(String tag, Object msg) {
        if (invalidInfo(msg)) {
            return;
        }
        TLog.logv(MODULE, tag, msg.toString());
    }

    private boolean invalidInfo(Object msg) {
        return msg == null;
    }
}
