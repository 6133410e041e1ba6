package com.alibaba.wireless.detail_dx.bottombar.item;

import com.alibaba.wireless.detail_dx.bottombar.item.cht.ChtCollectOrderOperateItem;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** The "order" button: opens the SKU panel to buy, as the collect-order button does. */
public class NormalOrderOperateItem extends ChtCollectOrderOperateItem {
    public NormalOrderOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }
}
