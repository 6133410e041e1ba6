// Stand-in for the PowerMsg live-message SDK: the answer to a request (1000 is success).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public interface IPowerMsgCallback {
    void onResult(int code, Map<String, Object> attributes, Object... statistics);
}
