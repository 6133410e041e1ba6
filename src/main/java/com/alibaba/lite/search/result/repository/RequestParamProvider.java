/*
 * Builds the FilterModel that a search request is sent with, from either a URL or an Intent. A URL
 * is first turned into an Intent by copying each query parameter into an extra, so both entry
 * points share one mapping in getRequestParam(Intent). That method stamps login and device
 * identity onto a fresh model and reads each named extra. It then fills blanks with fixed defaults
 * such as "0" or "wapmarket", and lets values from a JSON selectfilter extra stand in for missing
 * price and quantity extras. Null or empty input yields null instead of a model.
 */
package com.alibaba.lite.search.result.repository;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.search.result.view.filter.FilterModel;
import com.alibaba.lite.search.utils.SearchIntentUtil;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AliSettings;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.ut.device.UTDevice;

import java.util.Iterator;
import java.util.Set;

/**
 * 请求参数管理器
 */
public class RequestParamProvider {

    /**
     * Copies the current member id, user id, device id and utdid onto the model each time one is
     * built, so the model reflects whoever is logged in at build time; upgradeSearch is always set
     * to true.
     */
    private void initSysData(FilterModel filterModel) {
        filterModel.lastLoginMemberId = LoginStorage.getInstance().getMemberId();
        filterModel.userId = LoginStorage.getInstance().getUserId();
        filterModel.deviceId = DeviceIDManager.getInstance().getDeviceID(AppUtil.getApplication());
        filterModel.utdid = UTDevice.getUtdid(AppUtil.getApplication());
        filterModel.upgradeSearch = true;
    }


    /**
     * Returns null for a null or empty URL; otherwise every query parameter becomes an Intent
     * extra and the Intent overload does the mapping, so query keys must use the same names that
     * overload reads, such as city or priceL.
     */
    public FilterModel getRequestParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Intent intent = new Intent();
            Uri uri = Uri.parse(url);
            processUri(uri, intent);
            return getRequestParam(intent);
        }
    }

    /**
     * Each distinct query name is copied once; for a name repeated in the query, getQueryParameter
     * returns only its first value. Android's getQueryParameterNames requires a hierarchical URI.
     */
    private void processUri(Uri uri, Intent intent) {
        Set<String> names = uri.getQueryParameterNames();
        if (names != null && !names.isEmpty()) {
            Iterator<String> it = names.iterator();
            while (it.hasNext()) {
                String name = it.next();
                String value = uri.getQueryParameter(name);
                // Empty values and the literal text "null" are both stored as a null extra, so
                // later isEmpty checks treat ?city=null the same as a missing city.
                if (value == null || TextUtils.isEmpty(value) || "null".equals(value)) {
                    value = null;
                }
                intent.putExtra(name, value);
            }
        }
    }

    /**
     * Returns null for a null Intent. Most optional strings end up null when their extra is empty.
     * The exceptions are the price and quantity fields, which fall back to the selectfilter JSON
     * and then to "0", and verticalProductFlag, which defaults to "wapmarket".
     */
    public FilterModel getRequestParam(Intent intent) {
        if (intent != null) {
            FilterModel filterModel = new FilterModel();
            filterModel.newRenderEngine = true;
            initSysData(filterModel);
            filterModel.tabCodeForParentViewModel = SearchIntentUtil.getValueByIntent(intent,
                    "tabCode");
            String featurePair = SearchIntentUtil.getValueByIntent(intent, "feature");
            String provincePair = SearchIntentUtil.getValueByIntent(intent, "province");
            String cityPair = SearchIntentUtil.getValueByIntent(intent, "city");
            // The locals are named against their keys: priceH is held in priceStart and priceL in
            // priceEnd. They cross again when copied, so model.priceStart comes from priceL and
            // model.priceEnd from priceH.
            String priceStart = SearchIntentUtil.getValueByIntent(intent, "priceH");
            String priceEnd = SearchIntentUtil.getValueByIntent(intent, "priceL");
            String fromOfferId = SearchIntentUtil.getValueByIntent(intent, "fromOfferId");
            String category = SearchIntentUtil.getValueByIntent(intent, "category");
            // category is read first and categoryId only when category is empty; the result is
            // written to categoryId, proCategoryIds and proCategoryFilt alike.
            if (TextUtils.isEmpty(category)) {
                category = SearchIntentUtil.getValueByIntent(intent, "categoryId");
            }
            String filterId = SearchIntentUtil.getValueByIntent(intent, "filtId");
            String commonAttrId = SearchIntentUtil.getValueByIntent(intent, "commonFiltId");
            String quickFilterId = SearchIntentUtil.getValueByIntent(intent, "quickFiltId");
            String quantityBegin = SearchIntentUtil.getValueByIntent(intent, "trade");
            String verticalProductFlag = SearchIntentUtil.getValueByIntent(intent,
                    "verticalProductFlag");
            if (TextUtils.isEmpty(verticalProductFlag)) {
                verticalProductFlag = "wapmarket";
            }
            String tags = SearchIntentUtil.getValueByIntent(intent, "tags");
            String filtOfferTags = SearchIntentUtil.getValueByIntent(intent, "filtOfferTags");
            String uniqfield = SearchIntentUtil.getValueByIntent(intent, "uniqfield");
            String activityType = SearchIntentUtil.getValueByIntent(intent, "activityType");
            // The three filter id extras are joined with no separator, and a missing one adds
            // nothing: filtId "a1", no commonFiltId and quickFiltId "b2" give "a1b2"; with all
            // three absent the result is empty and model.filtId ends up null.
            filterId = (filterId == null ? "" : filterId) + (commonAttrId == null ? "" : commonAttrId) + (quickFilterId == null ? "" : quickFilterId);
            String extendKeywords = SearchIntentUtil.getValueByIntent(intent, "extendKeywords");
            String h5Params = SearchIntentUtil.getValueByIntent(intent, "h5Params");
            String operationTags = SearchIntentUtil.getValueByIntent(intent, "operationTags");
            String clickedRecoWord = SearchIntentUtil.getValueByIntent(intent, "clickedRecoWord");
            String secondStepType = SearchIntentUtil.getValueByIntent(intent, "secondStepType");
            String packVerticalProductFlag = SearchIntentUtil.getValueByIntent(intent, "subVerticalProductFlag");

            // selectfilter is read as a JSON object with filterId, quantityBegin, priceStart and
            // priceEnd; its values only fill in for the separate extras, except filterId, which
            // goes to its own field.
            String selectFilterValue = SearchIntentUtil.getValueByIntent(intent, "selectfilter");
            String selectfilterId = "";
            String selectfilterStart = "";
            String selectfilterEnd = "";
            String selecFilterquantityBegin = "";
            // Any failure, such as text that is not a JSON object, is swallowed and leaves the
            // remaining values at "". A key missing from a valid object yields null from
            // getString, which the later isEmpty checks treat like "".
            try {
                JSONObject jsonObject = (JSONObject) JSONObject.parse(selectFilterValue);
                selectfilterId = jsonObject.getString("filterId");
                selecFilterquantityBegin = jsonObject.getString("quantityBegin");
                selectfilterStart = jsonObject.getString("priceStart");
                selectfilterEnd = jsonObject.getString("priceEnd");
            } catch (Exception e) {
            }

            filterModel.miniScene = SearchIntentUtil.getValueByIntent(intent, "miniScene");
            filterModel.source = SearchIntentUtil.getValueByIntent(intent, "source");
            filterModel.subScene = SearchIntentUtil.getValueByIntent(intent, "subScene");
            // extendKeywords is appended after a single space only when present, so a base keyword
            // phone with extendKeywords case gives "phone case".
            filterModel.keywords = SearchIntentUtil.getKey(intent)
                    + (TextUtils.isEmpty(extendKeywords) ? "" : " " + extendKeywords);
            filterModel.h5Params = TextUtils.isEmpty(h5Params) ? null : h5Params;
            filterModel.operationTags = TextUtils.isEmpty(operationTags) ? null : operationTags;
            filterModel.featurePair = TextUtils.isEmpty(featurePair) ? null : featurePair;
            filterModel.province = TextUtils.isEmpty(provincePair) ? null : provincePair;
            filterModel.city = TextUtils.isEmpty(cityPair) ? null : cityPair;
            // An explicit priceL wins, then the selectfilter priceStart, then "0": with no priceL
            // and selectfilter {"priceStart":"20"} this is "20", and with neither it is "0".
            filterModel.priceStart = TextUtils.isEmpty(priceEnd) ? (TextUtils.isEmpty(selectfilterStart) ? "0" : selectfilterStart) : priceEnd;
            filterModel.fromOfferId = TextUtils.isEmpty(fromOfferId) ? null : fromOfferId;
            filterModel.priceEnd = TextUtils.isEmpty(priceStart) ? (TextUtils.isEmpty(selectfilterEnd) ? "0" : selectfilterEnd) : priceStart;
            filterModel.categoryId = TextUtils.isEmpty(category) ? null : category;
            filterModel.proCategoryIds = TextUtils.isEmpty(category) ? null : category;
            filterModel.proCategoryFilt = TextUtils.isEmpty(category) ? null : category;
            // filtId carries the joined extras above, while filterId carries only the selectfilter
            // value; the two are kept apart.
            filterModel.filtId = TextUtils.isEmpty(filterId) ? null : filterId;
            filterModel.filterId = TextUtils.isEmpty(selectfilterId) ? null : selectfilterId;
            // trade wins over the selectfilter quantityBegin, with "0" when both are empty.
            filterModel.quantityBegin = TextUtils.isEmpty(quantityBegin) ? (TextUtils.isEmpty(selecFilterquantityBegin) ? "0" : selecFilterquantityBegin) : quantityBegin;
            filterModel.verticalProductFlag = verticalProductFlag;
            filterModel.subVerticalProductFlag = TextUtils.isEmpty(packVerticalProductFlag) ? null : packVerticalProductFlag;
            filterModel.tags = TextUtils.isEmpty(tags) ? null : tags;
            filterModel.filtOfferTags = TextUtils.isEmpty(filtOfferTags) ? null : filtOfferTags;
            filterModel.uniqfield = TextUtils.isEmpty(uniqfield) ? null : uniqfield;
            filterModel.activityType = TextUtils.isEmpty(activityType) ? null : activityType;
            // Only debug builds send the action flag; otherwise action is null.
            filterModel.action = AliSettings.isDebug() ? "debugPlatformEnable:true;" : null;

            filterModel.clickedRecoWord = TextUtils.isEmpty(clickedRecoWord) ? null : clickedRecoWord;
            filterModel.secondStepType = TextUtils.isEmpty(secondStepType) ? null : secondStepType;
            // passParams is written only when present, so an empty extra leaves the field
            // untouched on the new model.
            if(!TextUtils.isEmpty(SearchIntentUtil.getValueByIntent(intent, "passParams"))){
                filterModel.passParams = SearchIntentUtil.getValueByIntent(intent, "passParams");
            }
            // An explicit secondStepType takes precedence. Without one, clickedRecoWord equal to
            // "true" selects "operationSecond" and anything else leaves it null. This runs after
            // both fields are normalized, so an empty secondStepType extra also reaches the
            // fallback.
            if (TextUtils.isEmpty(filterModel.secondStepType)) {
                filterModel.secondStepType = "true".equals(filterModel.clickedRecoWord) ? "operationSecond" : null;
            }
            return filterModel;
        } else {
            return null;
        }
    }
}
