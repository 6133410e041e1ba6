package com.alibaba.wireless.v5.ad.mtop;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;

/** Asks the ad service (through the gateway) for the ad of a place; the answer is a GetAdvResponse. */
public final class AliAdRequestApi {
    public static final String API_NAME = "mtop.alibaba.wireless.ad.getAdv";

    private AliAdRequestApi() {
    }

    /** @param parameters the AdRequestParameter as JSON text */
    public static void request(String parameters, NetDataListener listener) {
        MtopApi api = new MtopApi();
        api.API_NAME = API_NAME;
        api.VERSION = "1.0";
        api.put("param", parameters);
        ServiceManager.get(NetService.class).asynConnect(new NetRequest(api, GetAdvResponse.class), listener);
    }
}
