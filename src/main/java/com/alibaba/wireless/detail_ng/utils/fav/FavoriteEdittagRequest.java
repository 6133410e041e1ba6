/*
 * Request data object for editing a favorite's tags, holding the API name, version, ecode and
 * session flags, the offer id and a tag string. FavBOV2.editTags sets both the id and the tags,
 * then passes the object to AliApiProxy, whose response it reads as FavoriteEdittagResponse.
 */
package com.alibaba.wireless.detail_ng.utils.fav;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FavoriteEdittagRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.buyertoos.favorite.edittag";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Stays 0 until set; FavBOV2 always sets it from its own id before sending.
     */
    private long offerId = 0;
    /**
     * editTags forwards its argument unchanged, so a null tags argument stays null here.
     */
    private String tags = null;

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

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
