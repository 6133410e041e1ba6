package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the server whether the signed-in user confirms (state 1) or refuses (state 0) the sign-in
 * of the device that showed the scanned QR code; {@code token} is the code's login token.
 */
public class ComTaobaoMtopLoginScanSyncLoginInfoRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.scan.syncLoginInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String token = null;
    private int state = 0;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
