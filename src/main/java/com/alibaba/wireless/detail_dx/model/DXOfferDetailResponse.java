package com.alibaba.wireless.detail_dx.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** Answer of the legacy detail API (mtop.1688.wosc.queryWirelessOfferDetail): the offer's detail. */
public class DXOfferDetailResponse extends BaseOutDo {
    private DXOfferDetailData data;

    @Override
    public DXOfferDetailData getData() {
        return data;
    }

    public void setData(DXOfferDetailData data) {
        this.data = data;
    }
}
