/*
 * Typed MTOP response holding SubscribeWordsData, and getData overrides the BaseOutDo accessor so
 * callers read the subscribe-words payload without casting.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class SubscribeWordsResponse extends BaseOutDo {
    private SubscribeWordsData data;

    @Override
    public SubscribeWordsData getData() {
        return data;
    }

    public void setData(SubscribeWordsData data) {
        this.data = data;
    }
}
