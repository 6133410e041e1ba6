/*
 * MTOP data object holding one fastjson JSONArray named children, null until set and exposed
 * through getChildren and setChildren.
 */
package com.alibaba.lite.search.result.view.filter.filter.city;

import com.alibaba.fastjson.JSONArray;

import mtopsdk.mtop.domain.IMTOPDataObject;

class CityLocationResponseData implements IMTOPDataObject {
    private JSONArray children;

    public JSONArray getChildren() {
        return children;
    }

    public void setChildren(JSONArray children) {
        this.children = children;
    }
}
