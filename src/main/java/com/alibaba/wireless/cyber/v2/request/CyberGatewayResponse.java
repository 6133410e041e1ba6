/*
 * Response body for a gateway call; its getter narrows the base class's data to
 * CyberGatewayResponseData.
 */
package com.alibaba.wireless.cyber.v2.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class CyberGatewayResponse extends BaseOutDo {

    private CyberGatewayResponseData data = null;

    @Override
    public CyberGatewayResponseData getData() {
        return this.data;
    }

    public void setData(CyberGatewayResponseData data) {
        this.data = data;
    }
}
