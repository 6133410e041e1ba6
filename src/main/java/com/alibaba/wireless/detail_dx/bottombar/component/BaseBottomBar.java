/*
 * Base layout for the offer detail bottom bar. A subclass builds its skeleton in initView and lays
 * out children in fillChildren, using the two fill helpers here to turn the model's icon list and
 * operation-button list into views. Each entry is resolved to an IOperateItem through
 * BottomOptionProvider and its view is made by createItemView. A click runs the item's onItemClick
 * and then commits a click event. Right-side items are kept until the bar leaves the window, when
 * each is destroyed.
 */
package com.alibaba.wireless.detail_dx.bottombar.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.detail_dx.bottombar.BottomOptionProvider;
import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.FavorIcon;
import com.alibaba.wireless.detail_dx.bottombar.listener.ButtonOperateCreateListener;
import com.alibaba.wireless.detail_dx.bottombar.listener.IconOperateCreateListener;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBottomBar extends LinearLayout {

    private static final String WW_URL = "http://wangwang.m.1688.com/chat";

    /**
     * Items built by fillRightOperateItem, appended across calls and destroyed and cleared in
     * onDetachedFromWindow. Icon items from fillLeftIconItems are not added here, so they get no
     * onDestroy from this class.
     */
    protected List<IOperateItem> operateItems = new ArrayList<IOperateItem>();

    /**
     * Each constructor calls initView after the superclass constructor returns. operateItems
     * already exists by then, but a subclass's own field initializers have not yet run when its
     * initView executes.
     */
    public BaseBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BaseBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public BaseBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected abstract void initView(Context context);

    public abstract void fillChildren(DXOfferDetailData offerDetailData, BottomBarModel componentData);

    /**
     * Does nothing when the icon list is empty or the offer data is null. This method makes no
     * addView call; the created view reaches the caller only through the listener's onViewCreated.
     */
    protected void fillLeftIconItems(final DXOfferDetailData offerDetailData,
                                     final BottomBarModel componentData,
                                     IconOperateCreateListener iconOperateCreateListener){
        final List<IconItemModel> iconBtnItems = componentData.iconBtnItems;
        if(CollectionUtil.isEmpty(iconBtnItems) || offerDetailData == null) return;

        // 名企花屏下第四个为提样/打样/加购且第二个为收藏时，去掉收藏
        if (componentData.isMenuOD && iconBtnItems.size() == 4) {
            // Checks slot 3 for a sample, proofing or add-cart entry and slot 1 for favor, so [a,
            // favor, b, addCart] becomes [a, b, addCart]. The removal edits
            // componentData.iconBtnItems itself, so later reads of that model see three entries.
            if (("iconTakeSample".equals(iconBtnItems.get(3).type) || "iconProofing".equals(iconBtnItems.get(3).type) ||
                    "addCart".equals(iconBtnItems.get(3).type)) && "favor".equals(iconBtnItems.get(1).type)) {
                iconBtnItems.remove(1);
            }
        }

        for(final IconItemModel icon : iconBtnItems){
            final IOperateItem itemView;
            boolean isButton = false;
            // A button display type gets a button option only outside menu mode. In menu mode it
            // falls back to an icon option and isButton stays false.
            if ("button".equals(icon.displayType)) {
                if (!componentData.isMenuOD) {
                    itemView = BottomOptionProvider.getOption("button", icon.type, offerDetailData);
                    isButton = true;
                } else {
                    itemView = BottomOptionProvider.getOption("icon", icon.type, offerDetailData);
                }
            } else {
                itemView = BottomOptionProvider.getOption("icon", icon.type, offerDetailData);
            }
            // onOperateCreated fires before the null check, so the listener also sees entries for
            // which no option was found.
            if(iconOperateCreateListener != null){
                iconOperateCreateListener.onOperateCreated(icon, itemView);
            }
            if(itemView == null) continue;
            // The position is indexOf(icon), the first equal element in the list after any removal
            // above; in the example, addCart gets 2 rather than 3.
            final View view = itemView.createItemView(getContext(), iconBtnItems.indexOf(icon), componentData, icon, this, isButton);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.onItemClick(view, getContext(), componentData, icon);
                    // Favor icons are left out of this generic event. Every other icon commits one
                    // under detail_od_bottom_bar plus its type, after onItemClick.
                    if(!(itemView instanceof FavorIcon)) {
                        DetailUTHelper.commitClickEvent(getContext(), "detail_od_bottom_bar." + icon.type, itemView.trackInfo);
                    }
                }
            });
            if(iconOperateCreateListener != null){
                iconOperateCreateListener.onViewCreated(view);
            }
        }
    }

    protected boolean fillRightOperateItem(final DXOfferDetailData dxOfferDetailData,
                                           final BottomBarModel componentData,
                                           ButtonOperateCreateListener buttonOperateCreateListener){
        // Returns false when there is nothing to build or no option lookup gave an item.
        if(componentData == null || dxOfferDetailData == null)
            return false;
        final List<ButtonItemModel> operationItems = componentData.operationItems;
        if(CollectionUtil.isEmpty(operationItems))
            return false;
        // The result compares the list size before and after this call. For example, 2 existing
        // items plus 3 models, one of whose lookups is null, gives 4 > 2, so true.
        int built = operateItems.size();
        for(int i = 0; i < operationItems.size();i ++){
            final ButtonItemModel bar = operationItems.get(i);

            // 特殊处理下快捷下单
            final IOperateItem item;
            // quickOrder is looked up by dtype; all other entries are looked up by type.
            if ("quickOrder".equals(bar.dtype)) {
                item = BottomOptionProvider.getOption("button", bar.dtype, dxOfferDetailData);
            } else {
                item = BottomOptionProvider.getOption("button", bar.type, dxOfferDetailData);
            }
            if(buttonOperateCreateListener != null){
                buttonOperateCreateListener.onOperateCreated(bar, item);
            }
            if(item == null)  continue;
            // The index is the position in operationItems and still counts entries skipped for a
            // null lookup.
            final View child = item.createItemView(getContext(), i, componentData, bar, this, false);
            child.setOnClickListener(new BaseBottomBar.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isGrey is read at click time, not at build time. A grey entry swallows the
                    // click: no onItemClick and no event.
                    if(!bar.isGrey) {
                        item.onItemClick(child, getContext(), componentData, bar);
                        DetailUTHelper.commitClickEvent(getContext(), "detail_od_bottom_bar." + bar.type, item.trackInfo);
                    }
                }
            });
            if(buttonOperateCreateListener != null){
                buttonOperateCreateListener.onViewCreated(child);
            }
            operateItems.add(item);
        }
        return operateItems.size() > built;
    }


    /**
     * Opens the chat page at WW_URL with offer id, title, image, price, sales count and a fixed
     * referrer as intent extras. A null model means no navigation and no event.
     */
    protected void gotoWW(DXTempModel dxTempModel) {

        if (dxTempModel == null) {
            return;
        }
        String sellerLoginId = dxTempModel.getSellerLoginId();
        String mTitle = dxTempModel.getOfferTitle();
        String offerId = dxTempModel.getOfferId();
        String price = dxTempModel.getPrice();
        String imageUrl = dxTempModel.getDefaultOfferImg();
        String volume = dxTempModel.getSaledCountStr();
        Intent intent = new Intent();
        intent.putExtra("offerId", offerId);
        intent.putExtra("offerTitle", mTitle);
        intent.putExtra("offerPicUrl", imageUrl);
        intent.putExtra("offerPrice", price);
        intent.putExtra("offerVolume", volume);
        intent.putExtra("referrer", "Offerdetail");
        // A null seller login id, coupon id or seller id gives an empty value, such as clientid=,
        // rather than the text null.
        String query = WW_URL + "?siteid=cnalichn&clientid=" + encodeQueryValue(sellerLoginId);
        query += "&couponId=" + encodeQueryValue(dxTempModel.getJzCouponId());
        query += "&sellerId=" + encodeQueryValue(dxTempModel.getSellerUserId());
        Map<String, String> map = new HashMap<>(1);
        map.put("offerId", dxTempModel.getOfferId());
        DetailUTHelper.commitClickEvent(getContext(), "bar_wangwang", map);
        Navn.from().to(Uri.parse(query), intent);
    }

    /**
     * String.valueOf then Uri.encode percent-escapes reserved characters, so a b becomes a%20b;
     * null maps to an empty string.
     */
    private static String encodeQueryValue(Object value) {
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, a later fillRightOperateItem counts from zero again.
        for (IOperateItem iOperateItem : operateItems) {
            iOperateItem.onDestroy();
        }
        operateItems.clear();
    }
}
