package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response of {@link OrderMainShareRequest}; null data until the server answers. */
public class OrderMainShareResponse extends BaseOutDo {
    private OrderMainShareResponseData data;

    @Override
    public OrderMainShareResponseData getData() {
        return data;
    }

    public void setData(OrderMainShareResponseData data) {
        this.data = data;
    }
}
