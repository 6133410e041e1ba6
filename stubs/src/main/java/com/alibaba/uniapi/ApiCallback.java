// Stand-in for the uniapi SDK: receives an API's answer for the bridge.
package com.alibaba.uniapi;

public interface ApiCallback {
    void sendBridgeResponse(ApiResponse response);
}
