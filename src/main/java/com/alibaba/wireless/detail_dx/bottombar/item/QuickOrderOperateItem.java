/*
 * Drives the bottom-bar order button. The constructor reads the page's global JSON once and
 * chooses between a quick-order pop-up and the regular SKU order flow. Each click then takes one
 * of those two paths. createItemView caches the context and bar type so that a later EventBus
 * event can still start the regular flow, and onCreate and onDestroy register and unregister the
 * bus as a pair. onQuickOrderShow blocks a second pop-up until an event or onDestroy clears it.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_dx.bottombar.view.CountDownButtonView;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.event.QuickOrderEvent;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryOfferDetailModelData;
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow;
import com.alibaba.wireless.detail_ng.utils.ODJSONUtil;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.plugin.ODFlutterManager;
import com.alibaba.wireless.plugin.ODFlutterUtilsV8;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.trade.TradeService;
import com.alibaba.wireless.ut.DetailUTHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

public class QuickOrderOperateItem extends BaseUIOperateItem {
    /**
     * Stays false when the global data is empty, so such pages always use the regular order flow.
     */
    private boolean mIsQuickOrder = false;
    private String mQuickOrderLink = null;
    protected String mBarType = null;
    protected Context mContext = null;
    private ODPopPageWindow mPopPageWindow;
    private boolean onQuickOrderShow;
    public QuickOrderOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
        // 在这里找出原始数据
        JSONObject allData = offerDetailData.getGlobalData();
        if (ODJSONUtil.isNotEmpty(allData)) {

            String h5CommonSkuUrl=allData.getString("h5CommonSkuUrl");

            // A non-empty h5CommonSkuUrl takes precedence and forces quick-order mode. For
            // example, data with h5CommonSkuUrl set and isQuickOrder false still gives
            // mIsQuickOrder true.
            if (!TextUtils.isEmpty(h5CommonSkuUrl)) {
                mQuickOrderLink = allData.getString("h5CommonSkuUrl");
                mIsQuickOrder = true;
            } else {
                mQuickOrderLink = allData.getString("quickOrderLink");
                // fastjson's getBooleanValue yields false when the key is absent.
                mIsQuickOrder = allData.getBooleanValue("isQuickOrder");
            }
        }
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel itemModel) {
        if (offerDetailData == null) {
            return;
        }

        // Both the flag and a non-empty link are required. A true flag with an empty link falls
        // back to the regular flow.
        if (mIsQuickOrder && !TextUtils.isEmpty(mQuickOrderLink)) {
            quickOrder(context);
        } else {
            normalOrder(context, itemModel.type);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering events to
        // this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public View createItemView(Context context, int position, BottomBarModel componentData, BaseItemModel itemModel, ViewGroup parent, boolean show) {
        View container = super.createItemView(context, position, componentData, itemModel, parent, show);
        // Cached because onQuickOrderEvent has no context of its own. An event that arrives before
        // any view is created reaches normalOrder with nulls, and normalOrder returns early.
        mContext = context;
        mBarType = itemModel.type;
        return container;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQuickOrderEvent(QuickOrderEvent event) {
        // Only states 2334 and 2335 clear the pop-up guard. 2335 also opens the regular SKU flow
        // with the cached context and bar type. Other states leave the guard set.
        switch (event.getState()){
            case 2334:
                onQuickOrderShow=false;

                break;
            case 2335:
                onQuickOrderShow = false;
                normalOrder(mContext, mBarType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping these references keeps the item from holding the activity after teardown.
        mContext = null;
        mBarType = null;

        onQuickOrderShow=false;
        mPopPageWindow=null;
        EventBus.getDefault().unregister(this);
    }

    // 快采
    private void quickOrder(Context context) {
        // The guard is set before startShow, so repeated taps while the pop-up is open are
        // ignored.
        if (onQuickOrderShow) {
            return;
        }
        if (context == null) {
            return;
        }
        // Parameters are appended with '&', so the stored link is expected to already carry a
        // query string.
        String url = mQuickOrderLink + "&scene=nativeOD&spm="+getSpmb()+"bottombar/h5quickorder.1&actionType=quickOrder";
        mPopPageWindow = ODPopPageWindow.newInstance((Activity) context, url);
        mPopPageWindow.setContentType("QUICK_ORDER_SKU");
        mPopPageWindow.setShowNow(true);
        onQuickOrderShow=true;
        mPopPageWindow.startShow();
        // Quick orders are tracked under their own spm, separate from the regular "bar_order".
        orderButtonClickTrack(context,"bar_quicklyOrder");
    }

    // 普通SKU
    private void normalOrder(Context context, String type) {
        // Any missing piece aborts silently, including the click tracking at the end.
        if (offerDetailData == null || offerDetailData.getOrderParamModel() == null
                || offerDetailData.getTempModel() == null || context == null || type == null) {
            return;
        }
        boolean isCollectOriginalOrder = offerDetailData.getTempModel() != null && offerDetailData.getTempModel().isCollectActivity();

        SkuOfferModel model = SkuModelAdapter.update(offerDetailData, isCollectOriginalOrder);

        IndustryOfferDetailModelData data = offerDetailData.getIndustryOfferDetailModel();
        // The Flutter parameter page is used only when the industry data allows it and the offer
        // is not a DX order. Otherwise the native common SKU panel is built.
        if (ODFlutterManager.getInstance().canToFlutter(data) && !ODFlutterManager.getInstance().isDxOrder(offerDetailData)) {
            ODFlutterUtilsV8.getInstance().toODParameterFlutter(context, offerDetailData, offerDetailData.getTempModel().getOfferId(), ODFlutterUtilsV8.ACTION_TYPE_ORDER);
        } else {
            TradeService.Callback addCartCallback = null;
            TradeService.Callback orderCallback = null;
            // Trade callbacks come only from a host that implements TradeOperateProvider. Any
            // other context passes null callbacks to the builder.
            if (context instanceof TradeOperateProvider) {
                TradeOperateProvider provider = (TradeOperateProvider) context;
                addCartCallback = provider.getAddCartCallBack();
                orderCallback = provider.getOrderCallBack();
            }
            String offerId = offerDetailData.getTempModel().getOfferId();


            CommonSkuService.Builder builder = new CommonSkuService.Builder().with(context)
                    .forOfferId(offerId)
                    .withAddCartCallback(addCartCallback)
                    .withOrderCallback(orderCallback)
                    .withSkuOfferModel(model)
                    .withJsonData(PageDataCache.getInstance().getOfferJson(offerId));

            builder = builder.withAction(SkuUtil.ACTION_BUY);
            // Collect-activity offers use ACTION_BUY_COLLECT_ORIGINAL as the order type, and all
            // others use 0.
            builder = builder.withOrderType(isCollectOriginalOrder ? SkuUtil.ACTION_BUY_COLLECT_ORIGINAL : 0);

            builder.withActionBtnType(type)
                    .withScene(offerDetailData.getTempModel().getSelectedScene())
                    .withGlobalData(offerDetailData.getGlobalData())
                    .build().open();

        }

        // Reached on both the Flutter and the native path.
        orderButtonClickTrack(context,"bar_order");

    }

    /**
     * 立即购买 埋点
     */
    private void orderButtonClickTrack(Context context,String spm){
        // Entries are added only when their source is present, so the map holds zero to two keys.
        HashMap<String,String> utmap=new HashMap<String, String>(1);

        if (offerDetailData.getTempModel()!=null&& !TextUtils.isEmpty(offerDetailData.getTempModel().getOfferId())) {
            utmap.put("offerId",offerDetailData.getTempModel().getOfferId());
        }

       if (offerDetailData.getSkuCalcParam()!=null) {
           utmap.put("canSkuCalculate",String.valueOf(offerDetailData.getSkuCalcParam().isCanSkuCalculate()));
       }

        DetailUTHelper.commitClickEvent(context,spm,utmap);
    }

    @Override
    protected ButtonView getButtonView(Context context) {
        // A countdown-capable button replaces the base button view.
        return new CountDownButtonView(context);
    }

    @Override
    protected int bgColor() {
        // An ARGB value whose alpha byte FF makes the fill fully opaque.
        return 0xFFFF2922;
    }

    @Override
    protected int textColor() {
        return 0xFFFFFFFF;
    }

}
