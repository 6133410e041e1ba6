/*
 * MTOP request data object carrying a params string, the flags NEED_ECODE and NEED_SESSION (both
 * false by default) and an isGray string that starts as "false"; each is read and written through
 * its getter and setter.
 */
package com.alibaba.lite.search.result.view.filter.filter.city;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ImageCityRequest implements IMTOPDataObject {
    /**
     * The API name, version and app id sit here as private constants with no accessors.
     */
    private static final String API_NAME = "mtop.relationrecommend.wirelessrecommend.recommend";
    private static final String VERSION = "2.0";
    private static final String appId = "32517";

    private String params;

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

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getIsGray() {
        return isGray;
    }

    public void setIsGray(String isGray) {
        this.isGray = isGray;
    }

    /**
     * isGray is a string, not a boolean.
     */
    private String isGray = "false";
}
