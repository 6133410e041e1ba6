// Stand-in for the live message SDK: the answer to a request (1000 is success).
package com.taobao.taolive.message_sdk.adapter;

import java.util.Map;

public interface ITLiveMsgCallback {
    void onResult(int code, Map<String, Object> attributes, Object... statistics);
}
