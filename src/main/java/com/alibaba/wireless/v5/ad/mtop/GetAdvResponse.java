package com.alibaba.wireless.v5.ad.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of the ad service: the ad of the requested place, or no data when there is none. */
public class GetAdvResponse extends BaseOutDo {
    private GetAdvResponseData data;

    @Override
    public GetAdvResponseData getData() {
        return data;
    }

    public void setData(GetAdvResponseData data) {
        this.data = data;
    }

    /** True unless the gateway's answer code is a success. */
    public boolean isFail() {
        String[] ret = getRet();
        return ret == null || ret.length == 0 || ret[0] == null || !ret[0].startsWith("SUCCESS");
    }
}
