/*
 * Holds the reply that AliApiProxy builds for both the status query and the reserve call. SpikeBO
 * reads getData().isResult() to set its reminder flag.
 */
package com.alibaba.wireless.detail_ng.utils.remind;

import mtopsdk.mtop.domain.BaseOutDo;

public class QuerySpikeResponse extends BaseOutDo {
    private QuerySpikeResponseData data;

    @Override
    public QuerySpikeResponseData getData() {
        return this.data;
    }

    public void setData(QuerySpikeResponseData data) {
        this.data = data;
    }
}
