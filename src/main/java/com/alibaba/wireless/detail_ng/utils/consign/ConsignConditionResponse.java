/*
 * Carries the consign-condition reply body as a ConsignConditionEntity; the covariant getData
 * override lets callers read isSuccess and resultMsg without casting.
 */
package com.alibaba.wireless.detail_ng.utils.consign;

import mtopsdk.mtop.domain.BaseOutDo;

/** Answer of the consign-condition API. */
public class ConsignConditionResponse extends BaseOutDo {
    private ConsignConditionEntity data;

    @Override
    public ConsignConditionEntity getData() { return data; }
    public void setData(ConsignConditionEntity data) { this.data = data; }
}
