// Stand-in for the live message SDK: what its heartbeat asks of the app.
package com.taobao.taolive.message_sdk.heart;

import java.util.Map;

public interface HeartParamsListener {
    Map<String, String> getHeartParams();

    int getNetworkState();

    boolean isAccsConnected();

    boolean isShowMiniLive();
}
