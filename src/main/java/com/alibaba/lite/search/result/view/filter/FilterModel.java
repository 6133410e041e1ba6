/*
 * Mutable query state for a search result request: user input and filter choices, paging size,
 * user and device details, and a map of extra parameters. Callers set the public fields directly;
 * the copy constructor clones a chosen subset so a new query can start from an existing one. When
 * written with fastjson, the public fields are serialized except extraParams, which its annotation
 * excludes.
 */
package com.alibaba.lite.search.result.view.filter;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class FilterModel {
    public String source;
    public String subScene;
    public String pageDisplayType;
    public String keywords;
    public String passParams;
    public String verticalProductFlag;
    public String subVerticalProductFlag;
    public String localCity;
    public String receivingProvince;
    /**
     * Starts as "normal", the same text as FilterConstants.SORT_TYPE_NORMAL.
     */
    public String sortType = "normal";
    public boolean descendOrder;
    public String categoryId;
    public String featurePair;
    public String multi_meta_id;
    public String province;
    public String city;
    public String activityType;
    public String quantityBegin;
    public String priceStart;
    public String priceEnd;
    public String fromOfferId;
    public String filtId;
    public String tags;
    public String filtOfferTags;

    public String uniqfield;
    public String searchBy;

    public String lastLoginMemberId;
    public String userId;
    /**
     * Twenty results per page unless a caller changes it.
     */
    public int pageSize = 20;
    public String appName = "android";
    public String userAgent = "android";
    public String utdid;
    public String deviceId;
    /**
     * Read from AppUtil each time a model is created, when this initializer runs; the copy
     * constructor then overwrites it with the source's value.
     */
    public String appVersion = AppUtil.getVersionName();

    public boolean upgradeSearch;
    public String postCategoryIds;
    public String proCategoryIds;

    public String postCategoryId;
    public String proCategoryFilt;
    public String action;

    public boolean newRenderEngine;

    /**
     * Starts true, and the copy constructor does not carry it over, so a copy always begins with
     * true.
     */
    public boolean needSuperOrigin = true;
    public String cacheKey;
    public String filterId;

    public String clickedRecoWord = "";
    public String secondStepType = "";
    public String priceType = "NORMAL";
    public String tabId;
    public String tabCodeForParentViewModel;
    public String h5Params = "";
    public String categoryNames;
    public String featurePairNames;
    public String filterNames;
    public String miniScene;
    public String operationTags = "";
    /*** 当前 tab 中点击的 offer 的 key id ***/
    public String clickOfferKey = "";
    /*** 当前 tab 中最后曝光的 offer 的 key id ***/
    public String lastExposedOfferKey = "";
    /**
     * 追加参数，不参与序列化
     */
    @JSONField(serialize = false)
    public Map<String, String> extraParams = new HashMap<String, String>();

    public FilterModel() {

    }

    /**
     * Copies fields one by one from model, which must be non-null or a NullPointerException is
     * thrown. Fields not assigned here, such as receivingProvince, searchBy, priceType,
     * needSuperOrigin, tabId, miniScene and extraParams, keep this object's initial values instead
     * of the source's. Only references are copied, which shares nothing mutable for the String
     * fields because Strings are immutable.
     */
    public FilterModel(FilterModel model) {
        this.source = model.source;
        this.subScene = model.subScene;
        this.pageDisplayType = model.pageDisplayType;
        this.keywords = model.keywords;
        this.passParams = model.passParams;
        this.verticalProductFlag = model.verticalProductFlag;
        this.subVerticalProductFlag = model.subVerticalProductFlag;
        this.localCity = model.localCity;
        this.sortType = model.sortType;
        this.descendOrder = model.descendOrder;
        this.categoryId = model.categoryId;
        this.featurePair = model.featurePair;
        this.multi_meta_id = model.multi_meta_id;

        this.province = model.province;
        this.city = model.city;
        this.activityType = model.activityType;
        this.quantityBegin = model.quantityBegin;
        this.priceStart = model.priceStart;
        this.priceEnd = model.priceEnd;
        this.fromOfferId = model.fromOfferId;
        this.filtId = model.filtId;
        this.tags = model.tags;
        this.filtOfferTags = model.filtOfferTags;

        this.uniqfield = model.uniqfield;
        this.lastLoginMemberId = model.lastLoginMemberId;
        this.userId = model.userId;

        // pageSize and appVersion replace their initial values, so the copy matches the source
        // rather than the defaults.
        this.pageSize = model.pageSize;
        this.appName = model.appName;
        this.userAgent = model.userAgent;
        this.utdid = model.utdid;
        this.deviceId = model.deviceId;
        this.appVersion = model.appVersion;

        this.upgradeSearch = model.upgradeSearch;
        this.postCategoryIds = model.postCategoryIds;
        this.proCategoryIds = model.proCategoryIds;

        this.postCategoryId = model.postCategoryId;
        this.proCategoryFilt = model.proCategoryFilt;
        this.action = model.action;

        this.clickedRecoWord = model.clickedRecoWord;
        this.secondStepType = model.secondStepType;
        this.h5Params = model.h5Params;

        this.operationTags = model.operationTags;

        this.clickOfferKey = model.clickOfferKey;
        this.lastExposedOfferKey = model.lastExposedOfferKey;
    }
}
