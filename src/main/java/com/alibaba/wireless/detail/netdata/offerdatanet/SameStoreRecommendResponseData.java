package com.alibaba.wireless.detail.netdata.offerdatanet;

import com.alibaba.wireless.detail.netdata.rec.RecModel;

import java.util.List;

/** Answer of the same-store recommendation: the other offers of the seller, in groups. */
public class SameStoreRecommendResponseData {
    public SlaveOffer slaveOffer;

    public static class SlaveOffer {
        public List<RecModel> marketRecModel;
    }
}
