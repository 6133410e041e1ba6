/*
 * Carries the request values. The API name, version and both flags are fixed and read through
 * getters; uid and site are the caller-set parameters.
 */
package com.alibaba.wireless.event.handler.ww;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway whether a chat (WangWang) account of a site is signed in.
 */
public class WWMtopRequest implements IMTOPDataObject {
    /**
     * The gateway API this request calls.
     */
    private String API_NAME = "mtop.alibaba.wangwang.user.isLogin";
    private String VERSION = "1.0";
    /**
     * Fixed true, with no setters; both flags are exposed only through getters.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Set by the caller before the request is sent.
     */
    private String uid;
    private String site;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
