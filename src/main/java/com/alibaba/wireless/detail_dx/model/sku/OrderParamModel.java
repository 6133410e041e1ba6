package com.alibaba.wireless.detail_dx.model.sku;

import java.io.Serializable;

/**
 * Order parameters of an offer (buy-now, cart or original variant, see DXOrderParamModel). They
 * are handed on whole, e.g. to the chat SKU page; flow names the order flow the parameters belong
 * to.
 */
public class OrderParamModel implements Serializable {
    private String flow;

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }
}
