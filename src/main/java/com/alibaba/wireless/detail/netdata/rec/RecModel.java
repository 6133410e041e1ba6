/*
 * A bean for one recommendation group, filled by mapping the same-store answer. The offer list is
 * null when the answer has none.
 */
package com.alibaba.wireless.detail.netdata.rec;

import com.alibaba.wireless.detail.netdata.offerdatanet.OfferStoreRecommend;

import java.util.List;

/** One recommendation group: the offers it recommends. */
public class RecModel {
    private List<OfferStoreRecommend> offerList;

    public List<OfferStoreRecommend> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<OfferStoreRecommend> offerList) {
        this.offerList = offerList;
    }
}
