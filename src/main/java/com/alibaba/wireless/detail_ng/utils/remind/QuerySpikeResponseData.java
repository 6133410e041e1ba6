package com.alibaba.wireless.detail_ng.utils.remind;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Body of the spike query/reserve replies: {@code result} is whether the offer's reminder is set.
 */
public class QuerySpikeResponseData implements IMTOPDataObject {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
