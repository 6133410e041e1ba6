/*
 * Typed MTOP response holding NewInputRecommendData, and getData overrides the BaseOutDo accessor
 * so callers read the recommendation payload without casting.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class NewInputRecommendResponse  extends BaseOutDo {
    private NewInputRecommendData data;

    @Override
    public NewInputRecommendData getData() {
        return data;
    }

    public void setData(NewInputRecommendData data) {
        this.data = data;
    }
}
