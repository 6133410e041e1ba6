/*
 * Describes the response body of the main search request, reached as getData().getInnerMap() like
 * the list and page responses. Besides tracking values such as pageId and traceId, it carries the
 * empty-result code and message, tabs, sorts, buttons and tracking info. It also has an optional
 * prefetchPageLayout that holds a whole SRPageProtocol, the same type PageDataResponse carries.
 * All fields are plain properties without validation.
 */
package com.alibaba.lite.search.result.repository.dto;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MainDataResponse extends BaseOutDo {
    private InnerMap data;

    /**
     * Overrides BaseOutDo's getData with the narrower InnerMap type, so no cast is needed.
     */
    @Override
    public InnerMap getData() {
        return data;
    }

    public void setData(InnerMap data) {
        this.data = data;
    }

    public static class InnerMap{
        private InnerMapData innerMap;

        public InnerMapData getInnerMap() {
            return innerMap;
        }

        public void setInnerMap(InnerMapData innerMap) {
            this.innerMap = innerMap;
        }
    }

    public static class InnerMapData {
        private String emptyCode;
        private String emptyMsg;
        private String clickType;
        private String url;
        private String pageLifecycleId;
        private String optimizeParams;
        private String traceId;
        private String pageId;
        private String time;
        /**
         * emptyRetrievable starts false, so a response that omits it reads as false instead of
         * null.
         */
        private boolean emptyRetrievable=false;
        /**
         * tabs is a typed list of TabItemBean, while sorts and buttons stay raw JSONObjects whose
         * keys this class does not fix.
         */
        private List<TabItemBean> tabs;
        private JSONObject sorts;
        /**
         * prefetchPageLayout has the same shape as the body of PageDataResponse, so a page layout
         * can arrive inside this response as well as inside that one.
         */
        private SRPageProtocol prefetchPageLayout;
        private JSONObject buttons;
        private JSONObject appAbInfo;//实验信息
        /**
         * hitRealtimeRefreshExp is held as text, not a boolean; SRPageProtocol has a field of the
         * same name.
         */
        private String hitRealtimeRefreshExp;
        /**
         * trackInfo is typed as TrackInfoDo, not a raw JSONObject.
         */
        private TrackInfoDo trackInfo;

        public void setAppAbInfo(JSONObject appAbInfo) {
            this.appAbInfo = appAbInfo;
        }

        public JSONObject getAppAbInfo() {
            return appAbInfo;
        }

        public String getClickType() {
            return clickType;
        }

        public void setClickType(String clickType) {
            this.clickType = clickType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public String getEmptyCode() {
            return emptyCode;
        }

        public void setEmptyCode(String emptyCode) {
            this.emptyCode = emptyCode;
        }

        public String getEmptyMsg() {
            return emptyMsg;
        }

        public void setEmptyMsg(String emptyMsg) {
            this.emptyMsg = emptyMsg;
        }

        /**
         * The getter uses a get prefix on a boolean, so a bean mapper still sees the property
         * emptyRetrievable, matching the setter.
         */
        public boolean getEmptyRetrievable() {
            return emptyRetrievable;
        }

        public void setEmptyRetrievable(boolean emptyRetrievable) {
            this.emptyRetrievable = emptyRetrievable;
        }

        public List<TabItemBean> getTabs() {
            return tabs;
        }

        public void setTabs(List<TabItemBean> tabs) {
            this.tabs = tabs;
        }

        public JSONObject getSorts() {
            return sorts;
        }

        public void setSorts(JSONObject sorts) {
            this.sorts = sorts;
        }

        public SRPageProtocol getPrefetchPageLayout() {
            return prefetchPageLayout;
        }

        public void setPrefetchPageLayout(SRPageProtocol prefetchPageLayout) {
            this.prefetchPageLayout = prefetchPageLayout;
        }

        public JSONObject getButtons() {
            return buttons;
        }

        public void setButtons(JSONObject buttons) {
            this.buttons = buttons;
        }

        public String getHitRealtimeRefreshExp() {
            return hitRealtimeRefreshExp;
        }

        public void setHitRealtimeRefreshExp(String hitRealtimeRefreshExp) {
            this.hitRealtimeRefreshExp = hitRealtimeRefreshExp;
        }

        public TrackInfoDo getTrackInfo() {
            return trackInfo;
        }

        public void setTrackInfo(TrackInfoDo trackInfo) {
            this.trackInfo = trackInfo;
        }
    }
}
