/*
 * Typed MTOP response holding DeepResearchLimitData, and getData overrides the BaseOutDo accessor
 * so callers read the limit payload without casting.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class DeepResearchLimitResponse   extends BaseOutDo {
    private DeepResearchLimitData data;

    @Override
    public DeepResearchLimitData getData() {
        return data;
    }

    public void setData(DeepResearchLimitData data) {
        this.data = data;
    }
}
