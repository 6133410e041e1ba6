/*
 * Typed MTOP response holding InnerMapData, and getData overrides the BaseOutDo accessor so
 * callers get the typed payload directly.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class NDataResponse  extends BaseOutDo {
    private InnerMapData data;

    @Override
    public InnerMapData getData() {
        return data;
    }

    public void setData(InnerMapData data) {
        this.data = data;
    }
}
