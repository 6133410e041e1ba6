/*
 * Wraps a page-layout response: getData() returns PageInnerMap, whose innerMap is the
 * SRPageProtocol describing the page, so reading it takes getData().getInnerMap() with null checks
 * at each level.
 */
package com.alibaba.lite.search.result.repository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class PageDataResponse extends BaseOutDo {
    private PageInnerMap data;

    @Override
    public PageInnerMap getData() {
        return data;
    }

    public void setData(PageInnerMap data) {
        this.data = data;
    }

    public static class PageInnerMap {
        private SRPageProtocol innerMap;

        public SRPageProtocol getInnerMap() {
            return innerMap;
        }

        public void setInnerMap(SRPageProtocol innerMap) {
            this.innerMap = innerMap;
        }
    }
}
