/*
 * Request object for the remind-status query, holding the API name, version, two flags and three
 * parameters, each with a getter and setter. SpikeBO.normalQuery fills the parameters and passes
 * the object to AliApiProxy.asyncApiCall, which returns a QuerySpikeResponse.
 */
package com.alibaba.wireless.detail_ng.utils.remind;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP API: com.alibaba.china.xfactory.biz.group.wireless.HpMobileInformQueryService.mobileQuery
 **/
public class QuerySpikeRequest implements IMTOPDataObject {
    private String API_NAME = "com.alibaba.china.xfactory.biz.group.wireless.HpMobileInformQueryService.mobileQuery";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * SpikeBO never calls the four setters above, so these defaults are what its requests carry.
     */
    private boolean NEED_SESSION = true;

    // 参数列表
    private long activityId = 0L;
    /**
     * Stays null until set. SpikeBO copies its key here, and checkValid has already required that
     * key to be non-empty.
     */
    private String sceneKey = null;
    /**
     * Filled from SpikeBO.id. The activityId above stays 0L unless SpikeBO parses a non-empty
     * actId into it.
     */
    private long offerId = 0L;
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

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getSceneKey() {
        return sceneKey;
    }

    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }
}
