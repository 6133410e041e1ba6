package com.alibaba.wireless.event.handler.ww;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer to {@link WWMtopRequest}; its data is kept as a map.
 */
public class WWMtopResponse extends BaseOutDo {

    private HashMap<String, Object> data;

    @Override
    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }
}
