/*
 * Holds the pre-check payload of an MTOP response, and getData narrows the BaseOutDo accessor so
 * callers get the typed object directly.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class AIResearchCheckedResponse extends BaseOutDo {
    private AiDeepResearchPreCheckData data;

    @Override
    public AiDeepResearchPreCheckData getData() {
        return data;
    }

    public void setData(AiDeepResearchPreCheckData data) {
        this.data = data;
    }
}
