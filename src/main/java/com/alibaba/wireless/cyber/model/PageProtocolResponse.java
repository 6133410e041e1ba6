/*
 * MTOP response envelope whose payload is a PageProtocol; getData narrows the BaseOutDo return
 * type.
 */
package com.alibaba.wireless.cyber.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class PageProtocolResponse extends BaseOutDo {
    private PageProtocol data = null;

    @Override
    public PageProtocol getData() {
        return this.data;
    }

    public void setData(PageProtocol data) {
        this.data = data;
    }
}
