/*
 * Maps a bottom-bar type string to the icon item that handles it, passing the offer detail data to
 * each one it creates.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

public class IconItemFactory {

    /**
     * 类型表
     */
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_ADDCARR = "addCart";
    public static final String TYPE_FAVOR = "favor";
    public static final String TYPE_WANGWANG = "wangwang";


    /**
     * A type outside the four constants returns null, so callers must check the result. A null
     * type makes the String switch throw NullPointerException.
     */
    public static IOperateItem createOperateItem(String type, DXOfferDetailData offerDetailData) {
        switch (type) {
            case TYPE_SHOP:
                return new ShopIcon(offerDetailData);

            case TYPE_WANGWANG:
                return new WWIcon(offerDetailData);

            case TYPE_ADDCARR:
                return new AddCartIcon(offerDetailData);

            case TYPE_FAVOR:
                return new FavorIcon(offerDetailData);

            default:
                return null;
        }

    }
}
