/*
 * Holds the list of bottom operation items and answers two questions about it; both treat a null
 * list as empty.
 */
package com.alibaba.wireless.detail_dx.model;

import com.alibaba.wireless.detail.netdata.offerdatanet.OfferOperateBar;

import java.util.List;

public class DXBottomBarModel {
    private List<OfferOperateBar> bottomOperateItems;

    public List<OfferOperateBar> getBottomOperateItems() {
        return bottomOperateItems;
    }

    public void setBottomOperateItems(List<OfferOperateBar> bottomOperateItems) {
        this.bottomOperateItems = bottomOperateItems;
    }

    /**
     * 是否是单按钮类型
     */
    public boolean isSingleOperateItem() {
        // A null list counts as not single; only exactly one item gives true.
        return bottomOperateItems != null && bottomOperateItems.size() == 1;
    }

    /**
     * 按钮列表长度
     */
    public int getOperateItemSize() {
        return bottomOperateItems == null ? 0 : bottomOperateItems.size();
    }
}
