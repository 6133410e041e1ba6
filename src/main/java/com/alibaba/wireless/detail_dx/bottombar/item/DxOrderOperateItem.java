package com.alibaba.wireless.detail_dx.bottombar.item;

import com.alibaba.wireless.detail_dx.bottombar.item.cht.ChtCollectOrderOperateItem;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** The "dxOrder" button: opens the SKU panel to buy. */
public class DxOrderOperateItem extends ChtCollectOrderOperateItem {
    public DxOrderOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }
}
