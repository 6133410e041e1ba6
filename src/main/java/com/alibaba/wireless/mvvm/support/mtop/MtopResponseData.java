package com.alibaba.wireless.mvvm.support.mtop;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A gateway response whose data is kept as a map; {@link #getModel()} is the entry "model" of it,
 * the payload of APIs that wrap their answer so.
 */
public class MtopResponseData extends BaseOutDo {

    private HashMap<String, Object> data;

    @Override
    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public Object getModel() {
        return data == null ? null : data.get("model");
    }
}
