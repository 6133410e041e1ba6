/*
 * Aggregates the parsed parts of an offer detail reply, such as the top bar, detail, temp, order
 * parameters, share, reserve, freight and sku models, each set by its own setter. Most accessors
 * return fields as stored. A few derive values lazily and cache them in fields that setters never
 * reset, so getSpmb, getOfferId and getLayoutProtocolObject keep the first value they compute even
 * if globalData, tempModel, detailModel or layoutProtocol change later. The data source is
 * "network" until setDataFrom changes it.
 */
package com.alibaba.wireless.detail_dx.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.model.OfferFilterTypeModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryOfferDetailModelData;
import com.alibaba.wireless.detail_dx.model.reserve.PreSaleModel;
import com.alibaba.wireless.detail_dx.model.reserve.ReservePeriodModel;
import com.alibaba.wireless.detail_dx.model.reserve.ReserveScaleModel;
import com.alibaba.wireless.detail_dx.model.sku.OfferSkuModel;
import com.alibaba.wireless.detail_dx.util.ODJSONUtil;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DXOfferDetailData implements IMTOPDataObject {
    /**
     * Starts as an empty string, which getSpmb treats as not yet computed.
     */
    private String spmb = "";
    private JSONObject globalData;
    private IndustryOfferDetailModelData industryOfferDetailModel;
    /**
     * This public field has its own getter and setter, yet it can also be changed directly without
     * going through setSelectedSku.
     */
    public List<SkuBOModel> selectedSku;
    private SkuCalcParam skuCalcParam;

    private String layoutProtocol;
    /**
     * Parsed form of layoutProtocol, filled lazily by getLayoutProtocolObject and not cleared by
     * setLayoutProtocol.
     */
    private JSONObject mLayoutProtocolJson_Ext;

    private DXTopBarModel topBarModel;
    private DXDetailModel detailModel;
    private DXTempModel tempModel;
    private DXOrderParamModel orderParamModel;
    private OfferFilterTypeModel filterModel;
    private DXShareModel shareModel;
    private JSONObject offerSigns;
    private ReserveScaleModel reserveScaleModel;
    private ReservePeriodModel reservePeriodModel;
    private PreSaleModel preSaleModel;
    private OfferFreightInfoModel freightModel;
    private AddCartPopModel addCartPop;

    private OfferSkuModel skuModel;

    private String mOfferId_Ext;

    /**
     * Defaults to "network"; setDataFrom can overwrite it with any string, including null.
     */
    private String mDataFrom_Ext = "network";

    public List<SkuBOModel> getSelectedSku() {
        return selectedSku;
    }

    public void setSelectedSku(List<SkuBOModel> selectedSku) {
        this.selectedSku = selectedSku;
    }

    public OfferSkuModel getSkuModel() {
        return skuModel;
    }

    public void setSkuModel(OfferSkuModel skuModel) {
        this.skuModel = skuModel;
    }

    public String getLayoutProtocol() {
        // Turns null into an empty string, so callers never get null here.
        return TextUtils.isEmpty(layoutProtocol) ? "" : layoutProtocol;
    }

    public void setLayoutProtocol(String layoutProtocol) {
        this.layoutProtocol = layoutProtocol;
    }

    public DXTopBarModel getTopBarModel() {
        return topBarModel;
    }

    public void setTopBarModel(DXTopBarModel topBarModel) {
        this.topBarModel = topBarModel;
    }

    public DXDetailModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(DXDetailModel detailModel) {
        this.detailModel = detailModel;
    }

    public DXTempModel getTempModel() {
        return tempModel;
    }

    public void setTempModel(DXTempModel tempModel) {
        this.tempModel = tempModel;
    }

    public DXOrderParamModel getOrderParamModel() {
        return orderParamModel;
    }

    public void setOrderParamModel(DXOrderParamModel orderParamModel) {
        this.orderParamModel = orderParamModel;
    }

    public OfferFilterTypeModel getFilterModel() {
        return filterModel;
    }

    public void setFilterModel(OfferFilterTypeModel filterModel) {
        this.filterModel = filterModel;
    }

    public DXShareModel getShareModel() {
        return shareModel;
    }

    public void setShareModel(DXShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public IndustryOfferDetailModelData getIndustryOfferDetailModel() {
        return industryOfferDetailModel;
    }

    public void setIndustryOfferDetailModel(IndustryOfferDetailModelData industryOfferDetailModel) {
        this.industryOfferDetailModel = industryOfferDetailModel;
    }

    public JSONObject getOfferSigns() {
        return offerSigns;
    }

    public void setOfferSigns(JSONObject offerSigns) {
        this.offerSigns = offerSigns;
    }

    public ReserveScaleModel getReserveScaleModel() {
        return reserveScaleModel;
    }

    public void setReserveScaleModel(ReserveScaleModel reserveScaleModel) {
        this.reserveScaleModel = reserveScaleModel;
    }

    public ReservePeriodModel getReservePeriodModel() {
        return reservePeriodModel;
    }

    public void setReservePeriodModel(ReservePeriodModel reservePeriodModel) {
        this.reservePeriodModel = reservePeriodModel;
    }

    public PreSaleModel getPreSaleModel() {
        return preSaleModel;
    }

    public void setPreSaleModel(PreSaleModel preSaleModel) {
        this.preSaleModel = preSaleModel;
    }

    public OfferFreightInfoModel getFreightModel() {
        return freightModel;
    }

    public void setFreightModel(OfferFreightInfoModel freightModel) {
        this.freightModel = freightModel;
    }

    public AddCartPopModel getAddCartPop() {
        return addCartPop;
    }

    public void setAddCartPop(AddCartPopModel addCartPop) {
        this.addCartPop = addCartPop;
    }

    public SkuCalcParam getSkuCalcParam() {
        return skuCalcParam;
    }

    public void setSkuCalcParam(SkuCalcParam skuCalcParam) {
        this.skuCalcParam = skuCalcParam;
    }

    public JSONObject getGlobalData() {
        return globalData;
    }

    public void setGlobalData(JSONObject globalData) {
        this.globalData = globalData;
    }

    public String getSpmb() {
        // Recomputes only while spmb is empty. With a globalData spmb of "a1.b2.c3", the split
        // gives three parts and spmb becomes "a1.b2". A value with no dot gives one part, leaves
        // spmb empty, and is parsed again on the next call. When globalData or its spmb is
        // missing, the result is "".
        if (TextUtils.isEmpty(spmb) && getGlobalData() != null) {
            String spmSource = getGlobalData().getString("spmb");
            if (!TextUtils.isEmpty(spmSource)) {
                String temp[] = spmSource.split("\\.");
                if (temp.length > 1) {
                    spmb = temp[0] + "." + temp[1];
                }
            }
        }
        return spmb;
    }

    public String getBusinessKey() {
        if (tempModel != null) {
            // Concatenates the temp offer id with hashCode(), for example offer "123" and hash 456
            // give "123456". This class does not override hashCode, so the key is tied to this
            // instance, and two instances for the same offer give different keys. Without
            // tempModel, only the hash is used.
            return tempModel.getOfferId() + hashCode();
        } else {
            return hashCode() + "";
        }
    }

    public String getOfferId() {
        // Caches the first non-null id, and tempModel wins over detailModel. If both are null or
        // return null, nothing is cached and the lookup runs again on the next call.
        if (mOfferId_Ext == null) {
            if (tempModel != null) {
                mOfferId_Ext = tempModel.getOfferId();
            } else if (detailModel != null) {
                mOfferId_Ext = detailModel.getOfferId();
            }
        }
        return mOfferId_Ext;
    }

    public String getSK() {
        if (tempModel != null) {
            return tempModel.getSk();
        }
        return null;
    }

    public JSONObject getLayoutProtocolObject() {
        String strLayoutProtocol = getLayoutProtocol();
        // Parses only when no cached object exists and the string is non-empty. An empty protocol
        // returns null, or an earlier cached object. If parsing yields null, the next call tries
        // again.
        if (mLayoutProtocolJson_Ext == null && !TextUtils.isEmpty(strLayoutProtocol)) {
            mLayoutProtocolJson_Ext = ODJSONUtil.parseObjectSafety(strLayoutProtocol);
        }
        return mLayoutProtocolJson_Ext;
    }

    public String getDataFrom() {
        return mDataFrom_Ext;
    }

    public void setDataFrom(String dataFrom) {
        this.mDataFrom_Ext = dataFrom;
    }
}
