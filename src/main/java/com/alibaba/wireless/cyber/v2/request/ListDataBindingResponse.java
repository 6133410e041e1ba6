/*
 * Response body for a list binding call; its getter narrows the base class's data to
 * ListDataBindingResponseData.
 */
package com.alibaba.wireless.cyber.v2.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListDataBindingResponse extends BaseOutDo {
    private ListDataBindingResponseData data = null;

    @Override
    public ListDataBindingResponseData getData() {
        return data;
    }

    public void setData(ListDataBindingResponseData data) {
        this.data = data;
    }
}
