package com.alibaba.wireless.request;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response of {@link Mtop1688WirelessClearCookieRequest}; null data until the server answers. */
public class Mtop1688WirelessClearCookieResponse extends BaseOutDo {
    private Mtop1688WirelessClearCookieResponseData data;

    @Override
    public Mtop1688WirelessClearCookieResponseData getData() {
        return data;
    }

    public void setData(Mtop1688WirelessClearCookieResponseData data) {
        this.data = data;
    }
}
