package com.alibaba.wireless.dlog.sls;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of {@link SLSInfoRequest}: its data is JSON text whose "result" field holds the
 * credentials as JSON ({@link SLSData}).
 */
public class SLSInfoResponse extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
