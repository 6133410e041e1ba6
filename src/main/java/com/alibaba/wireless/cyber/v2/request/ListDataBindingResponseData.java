/*
 * One batch of list items as a JSONArray, next to a hasMore flag.
 */
package com.alibaba.wireless.cyber.v2.request;

import com.alibaba.fastjson.JSONArray;

public class ListDataBindingResponseData {
    public JSONArray items;
    public boolean hasMore;
}
