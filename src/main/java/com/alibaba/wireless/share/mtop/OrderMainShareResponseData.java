package com.alibaba.wireless.share.mtop;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The share parameters the server computed for an order: the same keys the newer H5 share bridge
 * passes (bizType, originalUrl, shareTitle, shareContent, sharePicUrl, pageContent...).
 */
public class OrderMainShareResponseData implements IMTOPDataObject {
    public JSONObject shareParams;

    public JSONObject getShareParams() {
        return shareParams;
    }

    public void setShareParams(JSONObject shareParams) {
        this.shareParams = shareParams;
    }
}
