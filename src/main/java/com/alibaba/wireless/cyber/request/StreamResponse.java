/*
 * MTOP response envelope whose payload is a StreamData; getData narrows the inherited return type.
 */
package com.alibaba.wireless.cyber.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class StreamResponse extends BaseOutDo {
    private StreamData data;

    @Override
    public StreamData getData() {
        return data;
    }

    public void setData(StreamData data) {
        this.data = data;
    }
}
