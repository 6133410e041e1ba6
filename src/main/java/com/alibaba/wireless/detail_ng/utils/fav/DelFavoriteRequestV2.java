/*
 * Request data object for removing favorites, holding the API name, version, ecode and session
 * flags, and a list of offer ids rather than a single id. FavBOV2.delFavV2 wraps its own id in a
 * one-element list, sets it here and sends the object through AliApiProxy.
 */
package com.alibaba.wireless.detail_ng.utils.fav;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DelFavoriteRequestV2 implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.buyertoos.favorite.deleteoffer";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Null until setOfferIds is called; the setter keeps the caller's list reference rather than a
     * copy, so later changes to that list show through.
     */
    private List<Long> offerIds;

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

    public List<Long> getOfferIds() {
        return offerIds;
    }

    public void setOfferIds(List<Long> offerIds) {
        this.offerIds = offerIds;
    }
}
