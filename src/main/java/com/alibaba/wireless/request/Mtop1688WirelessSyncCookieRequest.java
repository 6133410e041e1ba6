package com.alibaba.wireless.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for the 1688 web cookies of the signed-in session, to be written into the web views' cookie store. Needs a session; takes no parameters.
 */
public class Mtop1688WirelessSyncCookieRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.wireless.syncCookie";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
}
