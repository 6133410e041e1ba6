/*
 * Maps type keys from the bottom-bar model to operate-item classes and creates instances by
 * reflection. Two registries, one for buttons and one for icons, are filled once in a static
 * block. getOption picks the registry by group, looks up the class by type and calls that class's
 * public constructor that takes a DXOfferDetailData. Any lookup or construction failure yields
 * null rather than an exception, so callers such as BottomBar check the result before use.
 */
package com.alibaba.wireless.detail_dx.bottombar;

import com.alibaba.wireless.detail_dx.bottombar.item.AddCartOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.BePlusOperationItem;
import com.alibaba.wireless.detail_dx.bottombar.item.DistributeListOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.DistributeOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.DxOrderOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.IconProofingOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.NoOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.NormalOrderOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.PhoneCallOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.ProcessOrderOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.ProofingOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.QuickOrderOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.RemindOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.TakeSampleOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.VideoChatOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.WTODPhoneCallOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.WTODWangWangOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.WangwangOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.cht.ChtCollectOrderOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.consign.ConsignOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.AddCartIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.FactoryIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.FavorIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.IconProofingIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.PlusShopIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.ShopIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.TakeSampleIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.WTODAddCartIcon;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.WWIcon;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BottomOptionProvider {

    /**
     * Matches the quickOrder key registered in buttonOptions below.
     */
    public final static String BUTTON_QUICK_ORDER = "quickOrder";

    /**
     * Public and mutable, so other code can add or replace entries. A class put here needs a
     * public constructor taking DXOfferDetailData, otherwise getOption returns null for its key.
     */
    public static Map<String, Class<? extends IOperateItem>> buttonOptions = new HashMap<>();
    public static Map<String, Class<? extends IOperateItem>> iconOptions = new HashMap<>();


    static {
        // The keys addCart, wangwang, iconTakeSample and iconProofing appear in both registries
        // with different classes; the group argument decides which class is built.
        buttonOptions.put("addCart", AddCartOperateItem.class);
        buttonOptions.put("order", NormalOrderOperateItem.class);
        // Some keys share one class: consign and consign_df both build ConsignOperateItem, and
        // negotiate and negotiate_notify both build VideoChatOperateItem.
        buttonOptions.put("consign_df", ConsignOperateItem.class);
        buttonOptions.put("consign", ConsignOperateItem.class);
        buttonOptions.put("dxOrder", DxOrderOperateItem.class);
        buttonOptions.put("noOperate", NoOperateItem.class);
        buttonOptions.put("remind", RemindOperateItem.class);
        buttonOptions.put("collect", ChtCollectOrderOperateItem.class);
        buttonOptions.put("negotiate", VideoChatOperateItem.class);
        buttonOptions.put("negotiate_notify", VideoChatOperateItem.class);
        buttonOptions.put("wangwang", WangwangOperateItem.class);
        buttonOptions.put("phone_call", PhoneCallOperateItem.class);
        buttonOptions.put("quickOrder", QuickOrderOperateItem.class);
        buttonOptions.put("politeInquiry",WTODWangWangOperateItem.class);
        buttonOptions.put("safePhone",WTODPhoneCallOperateItem.class);
        buttonOptions.put("iconTakeSample", TakeSampleOperateItem.class);
        buttonOptions.put("iconProofing", IconProofingOperateItem.class);
        buttonOptions.put("proofing",ProofingOperateItem.class);
        buttonOptions.put("processOrder", ProcessOrderOperateItem.class);
        buttonOptions.put("addDistributeList", DistributeListOperateItem.class);
        buttonOptions.put("distribute", DistributeOperateItem.class);
        buttonOptions.put("bePLUS",BePlusOperationItem.class);

        iconOptions.put("factory", FactoryIcon.class);
        iconOptions.put("shop", ShopIcon.class);
        iconOptions.put("favor", FavorIcon.class);
        iconOptions.put("addCart", AddCartIcon.class);
        iconOptions.put("wtodAddCart",WTODAddCartIcon.class);
        iconOptions.put("wangwang", WWIcon.class);
        iconOptions.put("plusShop", PlusShopIcon.class);
        iconOptions.put("iconTakeSample", TakeSampleIcon.class);
        iconOptions.put("iconProofing", IconProofingIcon.class);
    }

    public static IOperateItem getOption(String group, String type, DXOfferDetailData dxOfferDetailData) {
        Class<? extends IOperateItem> option;
        // Any group other than "icon", including null, uses the button registry.
        if ("icon".equals(group)) {
           option = iconOptions.get(type);
        } else {
           option = buttonOptions.get(type);
        }
        try {
            // getConstructor finds only public constructors. For example, getOption("button",
            // "order", data) finds NormalOrderOperateItem and returns new
            // NormalOrderOperateItem(data).
            Constructor constructor = option.getConstructor(DXOfferDetailData.class);
            return (IOperateItem) constructor.newInstance(dxOfferDetailData);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Reached after any caught failure, once its stack trace has been printed; no exception
        // reaches the caller.
        return null;
    }
}
