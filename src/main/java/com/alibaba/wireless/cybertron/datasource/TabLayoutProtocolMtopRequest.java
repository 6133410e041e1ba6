/*
 * Carries the values of one tab layout-protocol request. It has the same fields, defaults and
 * accessors as LayoutProtocolMtopRequest except for the default API name. Nothing here sets param,
 * sceneName or isGray; they hold null and false until a caller fills them in.
 */
package com.alibaba.wireless.cybertron.datasource;

import com.alibaba.wireless.net.support.etag.AliEtagRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Description: map的mtop request
 * </p>
 */
public class TabLayoutProtocolMtopRequest implements IMTOPDataObject, AliEtagRequest {
    /**
     * Default API name, held in a mutable field so setAPI_NAME can replace it for each request.
     */
    private String API_NAME = "mtop.alibaba.cybert.tab.getlayoutprotocols";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String param = null;
    private String sceneName = null;
    /**
     * Stays false until setIsGray is called.
     */
    private boolean isGray = false;
    private String aliETag = null;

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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getAliETag() {
        return aliETag;
    }

    /**
     * 实现 AliEtagRequest 接口，将etag封装到了request里面
     */
    @Override
    public void setAliETag(String etag) {
        // Keeps the ETag passed through AliEtagRequest so getAliETag can return it; it is null
        // before this is called.
        this.aliETag = etag;
    }


    /**
     * The getter is named getIsGray, to match setIsGray, rather than the usual isGray form.
     */
    public boolean getIsGray() {
        return isGray;
    }

    public void setIsGray(boolean gray) {
        isGray = gray;
    }
}
