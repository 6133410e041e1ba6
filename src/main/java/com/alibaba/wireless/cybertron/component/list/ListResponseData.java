package com.alibaba.wireless.cybertron.component.list;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway response of a list request: its "data" object is the list data.
 */
public class ListResponseData extends BaseOutDo {

    private ListComponentData data;

    @Override
    public ListComponentData getData() {
        return data;
    }

    public void setData(JSONObject data) {
        if (data == null || data instanceof ListComponentData) {
            this.data = (ListComponentData) data;
        } else {
            ListComponentData list = new ListComponentData();
            list.putAll(data);
            this.data = list;
        }
    }
}
