/*
 * Carries an offer's SKU data: the SKU property list, the add-on button list with its display
 * type, String-keyed SKU info maps (current, original and sample), the sample SKU list, two
 * price-scale strings and a JSON extras object. Each field is private behind a plain getter and
 * setter with no checks, so any field can be null, and skuBtnDisType stays 0 until it is set.
 */
package com.alibaba.wireless.detail_dx.model.sku;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuButtonInfo;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuInfoModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OfferSkuModel implements IMTOPDataObject, Serializable {
    // SKU数组
    private List<SkuModel> skuProps;
    // 搭配购及服务数组
    private List<SkuButtonInfo> skuButtonList;
    // 搭配购及服务在sku中的展示类型
    private int skuBtnDisType;
    // skuID匹配数组
    private Map<String, SkuInfoModel> skuInfoMap;
    // 价格阶梯
    private String skuPriceScale;
    /**
     * Kept apart from skuPriceScale; neither setter touches the other field, so callers must set
     * both when both are needed.
     */
    private String skuPriceScaleOriginal;
    // 样品价格 支持多价格可选
    private Map<String, SkuInfoModel> sampleSkuMap;
    // 样品sku
    private List<SkuBOModel> sampleSku;
    // 原始skuID匹配数组
    private Map<String, SkuInfoModel> skuInfoMapOriginal;
    // 附加信息
    private JSONObject extraInfo;

    /**
     * Getters hand back the stored reference, not a copy, so edits to a returned list or map
     * change this model.
     */
    public List<SkuModel> getSkuProps() {
        return skuProps;
    }

    public void setSkuProps(List<SkuModel> skuProps) {
        this.skuProps = skuProps;
    }

    public String getSkuPriceScale() {
        return skuPriceScale;
    }

    public void setSkuPriceScale(String skuPriceScale) {
        this.skuPriceScale = skuPriceScale;
    }

    public String getSkuPriceScaleOriginal() {
        return skuPriceScaleOriginal;
    }

    public void setSkuPriceScaleOriginal(String skuPriceScaleOriginal) {
        this.skuPriceScaleOriginal = skuPriceScaleOriginal;
    }

    public List<SkuButtonInfo> getSkuButtonList() {
        return skuButtonList;
    }

    public void setSkuButtonList(List<SkuButtonInfo> skuButtonList) {
        this.skuButtonList = skuButtonList;
    }

    /**
     * Defaults to 0 when setSkuBtnDisType was never called.
     */
    public int getSkuBtnDisType() {
        return skuBtnDisType;
    }

    public void setSkuBtnDisType(int skuBtnDisType) {
        this.skuBtnDisType = skuBtnDisType;
    }

    public Map<String, SkuInfoModel> getSkuInfoMap() {
        return skuInfoMap;
    }

    public void setSkuInfoMap(Map<String, SkuInfoModel> skuInfoMap) {
        this.skuInfoMap = skuInfoMap;
    }

    public Map<String, SkuInfoModel> getSampleSkuMap() {
        return sampleSkuMap;
    }

    public void setSampleSkuMap(Map<String, SkuInfoModel> sampleSkuMap) {
        this.sampleSkuMap = sampleSkuMap;
    }

    public List<SkuBOModel> getSampleSku() {
        return sampleSku;
    }

    public void setSampleSku(List<SkuBOModel> sampleSku) {
        this.sampleSku = sampleSku;
    }

    public Map<String, SkuInfoModel> getSkuInfoMapOriginal() {
        return skuInfoMapOriginal;
    }

    /**
     * Nothing in this class copies skuInfoMap into this map or back, so the two change
     * independently.
     */
    public void setSkuInfoMapOriginal(
            Map<String, SkuInfoModel> skuInfoMapOriginal) {
        this.skuInfoMapOriginal = skuInfoMapOriginal;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * Stores the given JSONObject as is, so later changes to it show through getExtraInfo.
     */
    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

}
