// Stand-in for the live message SDK: extra parameters of its heartbeat.
package com.taobao.taolive.message_sdk.adapter;

import java.util.Map;

public interface IHeartParamsListener {
    Map<String, String> getHeartParams();
}
