package com.alibaba.wireless.detail_dx.bottombar.item;

import com.alibaba.wireless.trade.TradeService;

/** The legacy detail page, which handles the results of add-to-cart and order from its SKU panels. */
public interface TradeOperateProvider {
    TradeService.Callback getAddCartCallBack();

    TradeService.Callback getOrderCallBack();
}
