/*
 * MTOP response whose data is a CyberProtocolBean, so reading the HomeProtocol takes
 * getData().data and both steps can be null.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class NCyberDataResponse  extends BaseOutDo {
    private CyberProtocolBean data;

    @Override
    public CyberProtocolBean getData() {
        return data;
    }

    public void setData(CyberProtocolBean data) {
        this.data = data;
    }
}
