/*
 * Describes one request to the live-offer SKU-info API. The API name, version and ecode/session
 * flags sit beside the business parameters, each behind a plain getter and setter. Nothing is
 * validated: the string parameters start as null and index as 0 until set.
 */
package com.alibaba.wireless.sku.mtop;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryLiveOfferSkuInfoRequest implements IMTOPDataObject {
    /**
     * The defaults target version 2.0 of this API and require neither ecode nor session; the
     * setters can override them per request.
     */
    private String API_NAME = "mtop.alibaba.wireless.interactivemarketing.skuinfo";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The business parameters stay null until a caller sets them, so a request built without
     * setters carries no offer, scene, feed or operate list.
     */
    private String operateList = null;
    private String offerId = null;
    private String offerScene = null;
    private String feedId = null;
    private int index;
    /**
     * Left null unless setParamMapping is called. The setter takes typed entries, but
     * getParamMapping returns a raw HashMap, so callers lose the key and value types.
     */
    private HashMap<String,String> paramMapping;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getOperateList() {
        return operateList;
    }

    public void setOperateList(String operateList) {
        this.operateList = operateList;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferScene() {
        return offerScene;
    }

    public void setOfferScene(String offerScene) {
        this.offerScene = offerScene;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public HashMap getParamMapping() {
        return paramMapping;
    }

    public void setParamMapping(HashMap<String, String> paramMapping) {
        this.paramMapping = paramMapping;
    }
}
