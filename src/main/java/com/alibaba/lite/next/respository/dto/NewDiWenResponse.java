/*
 * Typed MTOP response holding NewDiWenData, and getData overrides the BaseOutDo accessor so
 * callers get the typed payload directly.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class NewDiWenResponse  extends BaseOutDo {
    private NewDiWenData data;

    @Override
    public NewDiWenData getData() {
        return data;
    }

    public void setData(NewDiWenData data) {
        this.data = data;
    }
}
