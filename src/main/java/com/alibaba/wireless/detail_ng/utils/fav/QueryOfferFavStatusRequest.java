package com.alibaba.wireless.detail_ng.utils.fav;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the signed-in buyer has the offer contentId among the favorites; the answer's
 * model is the text "true" or "false".
 */
public class QueryOfferFavStatusRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.buyertoos.favorite.queryofferstatus";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public long contentId = 0;

    public String getAPI_NAME() { return API_NAME; }
    public String getVERSION() { return VERSION; }
    public boolean isNEED_ECODE() { return NEED_ECODE; }
    public boolean isNEED_SESSION() { return NEED_SESSION; }
    public long getContentId() { return contentId; }
    public void setContentId(long contentId) { this.contentId = contentId; }
}
