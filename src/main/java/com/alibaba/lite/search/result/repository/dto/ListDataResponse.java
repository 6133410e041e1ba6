/*
 * Describes the response body of a list-page request. ListDataResponse holds the payload under
 * data, which wraps ListInnerMapData under innerMap. The items are reached through
 * getData().getInnerMap().getItems(), with a null check at each step since any level may be
 * absent. The items are kept as a raw JSONArray, and page state travels as strings.
 */
package com.alibaba.lite.search.result.repository.dto;

import com.alibaba.fastjson.JSONArray;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListDataResponse extends BaseOutDo {
    private ListInnerMap data;

    /**
     * Narrows BaseOutDo's getData return type to ListInnerMap, so no cast is needed when reading
     * the payload.
     */
    @Override
    public ListInnerMap getData() {
        return data;
    }

    public void setData(ListInnerMap data) {
        this.data = data;
    }

    public static class ListInnerMap{
        private ListInnerMapData innerMap;

        public ListInnerMapData getInnerMap() {
            return innerMap;
        }

        public void setInnerMap(ListInnerMapData innerMap) {
            this.innerMap = innerMap;
        }
    }

    public static class ListInnerMapData {
        private  String  prePageExtraInfo;
        /**
         * hasMore is a String, not a boolean, so code that pages further must compare its text
         * instead of testing it as a flag.
         */
        private String hasMore;
        private String pageLifecycleId;
        private String optimizeParams;
        private String traceId;
        private String pageId;
        private String time;
        private JSONArray items;
        /**
         * The setter is named setRealTimeRefresh and the getter isRealTimeRefresh, so a bean-based
         * mapper sees the property realTimeRefresh, not isRealTimeRefresh.
         */
        private boolean isRealTimeRefresh;

        public String getPrePageExtraInfo() {
            return prePageExtraInfo;
        }

        public void setPrePageExtraInfo(String prePageExtraInfo) {
            this.prePageExtraInfo = prePageExtraInfo;
        }

        public String getHasMore() {
            return hasMore;
        }

        public void setHasMore(String hasMore) {
            this.hasMore = hasMore;
        }

        public String getPageLifecycleId() {
            return pageLifecycleId;
        }

        public void setPageLifecycleId(String pageLifecycleId) {
            this.pageLifecycleId = pageLifecycleId;
        }

        public String getOptimizeParams() {
            return optimizeParams;
        }

        public void setOptimizeParams(String optimizeParams) {
            this.optimizeParams = optimizeParams;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public JSONArray getItems() {
            return items;
        }

        public void setItems(JSONArray items) {
            this.items = items;
        }

        public boolean isRealTimeRefresh() {
            return isRealTimeRefresh;
        }

        public void setRealTimeRefresh(boolean realTimeRefresh) {
            isRealTimeRefresh = realTimeRefresh;
        }
    }
}
