/*
 * Carries the decoded SKU-info payload as public fields and converts it into the SKU panel model.
 * getSkuOfferModel reads the base, order-parameter, SKU and title fields. It passes them through
 * the sale-info, order-parameter and booking-period adapters and SkuUtil.parseSku, then copies
 * promotion, live, coupon and spm data across. getBusinessKey supplies a per-instance key that is
 * stored on the produced model.
 */
package com.alibaba.wireless.sku.mtop;

import com.alibaba.wireless.detail.netdata.offerdatanet.OfferSaleInfoModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.dataadapter.BookPeriodModelAdapter;
import com.alibaba.wireless.detail_dx.dataadapter.OfferSaleInfoModelAdapter;
import com.alibaba.wireless.detail_dx.dataadapter.OrderParamModelAdapter;
import com.alibaba.wireless.detail_dx.model.CouponInfo;
import com.alibaba.wireless.detail_dx.model.LiveOfferModel;
import com.alibaba.wireless.detail_dx.model.PromotionItem;
import com.alibaba.wireless.detail_dx.model.TrackInfo;
import com.alibaba.wireless.detail_dx.model.reserve.ReservePeriodModel;
import com.alibaba.wireless.detail_dx.model.reserve.ReserveScaleModel;
import com.alibaba.wireless.detail_dx.model.sku.OfferSkuModel;
import com.alibaba.wireless.detail_dx.model.sku.OrderParamModel;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OfferSkuInfoData implements IMTOPDataObject, Serializable {
    public BaseDataModel baseDataModel;
    public OfferTitleModel offerTitleModel;
    public OfferSkuModel offerSkuModel;
    public OrderParamModel orderParamModel;
    public LiveOfferModel liveOfferModel;
    public List<PromotionItem> promotionItems;
    public BigPromModel bigPromModel;
    public TrackInfo trackInfo;
    public ReservePeriodModel reservePeriodModel;
    public ReserveScaleModel reserveScaleModel;

    public CouponInfo couponInfo;
    public String mOfferId;
    public String mOfferScene;
    public String spm;


    /**
     * Builds the SKU panel model from this payload. It returns null rather than a partial model
     * when baseDataModel, orderParamModel, offerSkuModel or offerTitleModel
     * is null, so callers must handle null.
     */
    public SkuOfferModel getSkuOfferModel() {
        SkuOfferModel skuOfferModel = new SkuOfferModel();
        OfferSaleInfoModelAdapter offerSaleInfoModelAdapter = new OfferSaleInfoModelAdapter();
        if(baseDataModel == null || orderParamModel == null || offerSkuModel == null){
            return null;
        }
        // The sale-info model is built first because its bookable amount feeds SKU parsing on the
        // next step.
        OfferSaleInfoModel offerSaleInfoModel = offerSaleInfoModelAdapter.adapter(orderParamModel.getCanBookedAmount());
        skuOfferModel.setOfferSaleInfoModel(offerSaleInfoModel);
        // parseSku combines the SKU property list with the per-SKU info map, using the bookable
        // amount returned by the adapter.
        skuOfferModel.setSkuBOModels(SkuUtil.parseSku(offerSkuModel.getSkuProps(), offerSkuModel.getSkuInfoMap(), offerSaleInfoModel.getCanBookedAmount()));
        skuOfferModel.setOfferId(baseDataModel.getOfferId());
        skuOfferModel.setOfferUnit(baseDataModel.getOfferUnit());
        skuOfferModel.setPromotionItems(promotionItems);
        // This check comes after several setters, so a missing title throws away the work already
        // done, but no partly filled model escapes.
        if(offerTitleModel == null){
            return null;
        }
        skuOfferModel.setSubject(offerTitleModel.getSubject());

        skuOfferModel.setSkuRangePrice(orderParamModel.getSkuParam().getSkuRangePrices());
        skuOfferModel.setOrderParamModel(new OrderParamModelAdapter().adapter(orderParamModel));

        skuOfferModel.setSkuPriceScale(offerSkuModel.getSkuPriceScale());
        skuOfferModel.setSkuButtonList(offerSkuModel.getSkuButtonList());
        skuOfferModel.setBusinessKey(getBusinessKey());
        skuOfferModel.setLiveOfferModel(liveOfferModel);
        // Reserve scale and period are handed to the adapter unchecked, so either may reach it as
        // null.
        skuOfferModel.setBookPeriodModel(new BookPeriodModelAdapter().adapter(reserveScaleModel,reservePeriodModel));
        skuOfferModel.setSpmInfo(spm);
        skuOfferModel.setCouponInfo(couponInfo);
        return skuOfferModel;
    }

    /**
     * Concatenates offerId with this object's hashCode, which the class does not override, so two
     * payloads for the same offer get different keys. For example, offerId "123" and hashCode 456
     * give "123456". Without baseDataModel, only the hash digits are used.
     */
    public String getBusinessKey() {
        String key;
        if (baseDataModel != null) {
            key = "" + baseDataModel.getOfferId() + hashCode();
        } else {
            key = "" + hashCode();
        }
        return key;
    }


}
