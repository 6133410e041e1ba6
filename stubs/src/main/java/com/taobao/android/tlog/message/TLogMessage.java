// Stand-in for TLog's ACCS message channel: nothing leaves the process; sends are recorded and refused.
package com.taobao.android.tlog.message;

import android.content.Context;

import com.taobao.tao.log.TLog;
import com.taobao.tao.log.message.MessageSender;

public class TLogMessage implements MessageSender {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean sendMessage(String content) {
        TLog.logi("TLogMessage", "sendMessage", content);
        return false;
    }
}
