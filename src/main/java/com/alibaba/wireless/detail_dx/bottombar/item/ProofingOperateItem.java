package com.alibaba.wireless.detail_dx.bottombar.item;

import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** The "proofing" button: opens the link its ButtonItemModel carries. */
public class ProofingOperateItem extends ProcessOrderOperateItem {
    public ProofingOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }
}
