/*
 * Typed MTOP response holding HistoryWordsData, and getData overrides the BaseOutDo accessor so
 * callers get the typed payload directly.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class HistoryWordsResponse  extends BaseOutDo {
    private HistoryWordsData data;

    @Override
    public HistoryWordsData getData() {
        return data;
    }

    public void setData(HistoryWordsData data) {
        this.data = data;
    }
}
