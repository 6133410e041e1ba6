package com.alibaba.wireless.request;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response of {@link Mtop1688WirelessSyncCookieRequest}; null data until the server answers. */
public class Mtop1688WirelessSyncCookieResponse extends BaseOutDo {
    private Mtop1688WirelessSyncCookieResponseData data;

    @Override
    public Mtop1688WirelessSyncCookieResponseData getData() {
        return data;
    }

    public void setData(Mtop1688WirelessSyncCookieResponseData data) {
        this.data = data;
    }
}
