// Stand-in for the TLog SDK: the channel TLog uses to talk to its server (none here).
package com.taobao.tao.log.message;

import android.content.Context;

public interface MessageSender {
    void init(Context context);

    /** Sends a message; returns false when it was not sent. */
    boolean sendMessage(String content);
}
