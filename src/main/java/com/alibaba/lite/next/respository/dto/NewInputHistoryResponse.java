/*
 * Typed MTOP response holding NewInputHistoryData, and getData overrides the BaseOutDo accessor so
 * callers read the input-history payload without casting.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class NewInputHistoryResponse  extends BaseOutDo {
    private NewInputHistoryData data;

    @Override
    public NewInputHistoryData getData() {
        return data;
    }

    public void setData(NewInputHistoryData data) {
        this.data = data;
    }
}
