/*
 * MTOP response envelope whose single payload is a CityLocationResponseData, read and replaced
 * through its getter and setter.
 */
package com.alibaba.lite.search.result.view.filter.filter.city;

import mtopsdk.mtop.domain.BaseOutDo;

class CityLocationResponse extends BaseOutDo {
    private CityLocationResponseData data;

    public CityLocationResponseData getData() {
        return this.data;
    }

    public void setData(CityLocationResponseData data) {
        this.data = data;
    }
}
