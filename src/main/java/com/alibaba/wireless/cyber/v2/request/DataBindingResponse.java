/*
 * Response body whose data is an untyped fastjson JSONObject; its getter narrows the base class's
 * data to that type.
 */
package com.alibaba.wireless.cyber.v2.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

public class DataBindingResponse extends BaseOutDo {

    private JSONObject data = null;

    @Override
    public JSONObject getData() {
        return this.data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
