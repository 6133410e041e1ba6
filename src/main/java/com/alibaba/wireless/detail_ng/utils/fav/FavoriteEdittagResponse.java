package com.alibaba.wireless.detail_ng.utils.fav;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the tag edit: only the ret codes ("SUCCESS::..." or "CODE::message") matter.
 */
public class FavoriteEdittagResponse extends BaseOutDo {
    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
