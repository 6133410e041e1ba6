/*
 * Carries the request fields for the mtop.alibaba.wcs.getPureComponentData call: a component id, a
 * free-form param string, a gray flag and an ETag.
 */
package com.alibaba.wireless.cybertron.component.list;

import com.alibaba.wireless.net.support.etag.AliEtagRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PureComponentDataRequest implements IMTOPDataObject, AliEtagRequest {

    public String API_NAME = "mtop.alibaba.wcs.getPureComponentData";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String componentId = null;

    /**
     * Filled in through the AliEtagRequest setter and read back with getAliETag.
     */
    private String aliETag = null;

    public String param;

    public boolean isGray = false;

    @Override
    public void setAliETag(String aliETag) {
        this.aliETag = aliETag;
    }

    public String getAliETag() {
        return aliETag;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
