package com.alibaba.wireless.ma.mtop;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;

/** Server calls of the QR-code sign-in screen. */
public class TaobaoLoginScanRequestApi {

    private TaobaoLoginScanRequestApi() {
    }

    /**
     * Sends the user's answer (state 1: confirm, 0: refuse) for the login token of a scanned QR
     * code. The listener gets a NetResult whose data is a
     * {@link ComTaobaoMtopLoginScanSyncLoginInfoResponse}, or the failure the net layer reports.
     */
    public static void requestSyncLoginInfo(String token, int state, NetDataListener listener) {
        ComTaobaoMtopLoginScanSyncLoginInfoRequest request = new ComTaobaoMtopLoginScanSyncLoginInfoRequest();
        request.setToken(token);
        request.setState(state);
        NetService netService = ServiceManager.get(NetService.class);
        netService.asynConnect(new NetRequest(request, ComTaobaoMtopLoginScanSyncLoginInfoResponse.class), listener);
    }
}
