package com.alibaba.wireless.share.mtop;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;

/** Server calls of the share module. */
public class ShareRequestApi {

    private ShareRequestApi() {
    }

    /**
     * Asks for the share parameters of an order. The listener gets a NetResult whose data is an
     * {@link OrderMainShareResponse}, or the failure the net layer reports.
     */
    public static void requestOrderMainShare(String params, NetDataListener listener) {
        OrderMainShareRequest request = new OrderMainShareRequest();
        request.setParams(params);
        NetService netService = ServiceManager.get(NetService.class);
        netService.asynConnect(new NetRequest(request, OrderMainShareResponse.class), listener);
    }
}
