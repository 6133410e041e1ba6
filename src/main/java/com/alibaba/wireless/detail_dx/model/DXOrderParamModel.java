/*
 * Holds three sets of order parameters. The cart set falls back to the plain order set when unset,
 * and the original set is kept separately with no fallback.
 */
package com.alibaba.wireless.detail_dx.model;

import com.alibaba.wireless.detail_dx.model.sku.OrderParamModel;

public class DXOrderParamModel {
    private OrderParamModel orderParam;
    private OrderParamModel carOrderParam;
    private OrderParamModel originalOrderParam;

    /**
     * 下单参数
     */
    public OrderParamModel getOrderParam() {
        return orderParam;
    }

    public void setOrderParam(OrderParamModel orderParam) {
        this.orderParam = orderParam;
    }

    /**
     * 进货单参数，如果不存在，使用下单参数
     */
    public OrderParamModel getCarOrderParam() {
        // If both are null the result is null; setting carOrderParam back to null restores the
        // fallback.
        OrderParamModel carParam = this.carOrderParam == null ? this.orderParam : this.carOrderParam;
        return carParam;
    }

    public void setCarOrderParam(OrderParamModel carOrderParam) {
        this.carOrderParam = carOrderParam;
    }

    /**
     * 原始数据
     */
    public OrderParamModel getOriginalOrderParam() {
        return originalOrderParam;
    }

    public void setOriginalOrderParam(OrderParamModel originalOrderParam) {
        this.originalOrderParam = originalOrderParam;
    }
}
