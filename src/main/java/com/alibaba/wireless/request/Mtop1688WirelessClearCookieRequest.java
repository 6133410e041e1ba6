package com.alibaba.wireless.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for the cookies that clear the Alipay cookies of the web views, and for the 1688 cookies to write back after that. Needs a session; takes no parameters.
 */
public class Mtop1688WirelessClearCookieRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.wireless.clearCookie";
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
