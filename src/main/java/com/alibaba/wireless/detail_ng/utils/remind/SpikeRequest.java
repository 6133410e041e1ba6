package com.alibaba.wireless.detail_ng.utils.remind;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP API: com.alibaba.china.xfactory.biz.group.wireless.HpMobileInformReserveService.mobileReserve
 **/
public class SpikeRequest implements IMTOPDataObject {
    /**
     * Same fields as QuerySpikeRequest, but aimed at the reserve API at version 1.0 with a session
     * and no ecode. SpikeBO parses its reply with QuerySpikeResponse.
     */
    private String API_NAME = "com.alibaba.china.xfactory.biz.group.wireless.HpMobileInformReserveService.mobileReserve";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    // 参数列表
    private long activityId = 0L;
    /**
     * Stays null unless set. SpikeBO sets it only after checking that the key is non-empty.
     */
    private String sceneKey = null;
    /**
     * SpikeBO leaves activityId at 0 only when actId is empty, and checkValid has already refused
     * that case.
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
