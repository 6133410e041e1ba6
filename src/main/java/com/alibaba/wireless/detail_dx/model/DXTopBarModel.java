package com.alibaba.wireless.detail_dx.model;

import java.util.List;

/**
 * Top bar section of the offer detail response: the page's tabs (product, detail, recommend...),
 * each its own page of the nested container.
 */
public class DXTopBarModel {
    private List<TopNavItem> topNavItems;

    public List<TopNavItem> getTopNavItems() {
        return topNavItems;
    }

    public void setTopNavItems(List<TopNavItem> topNavItems) {
        this.topNavItems = topNavItems;
    }

    /** One tab: its key (the page it opens), the name shown and, for a web page, its URL. */
    public static class TopNavItem {
        private String tabKey;
        private String tabName;
        private String tabUrl;

        public String getTabKey() {
            return tabKey;
        }

        public void setTabKey(String tabKey) {
            this.tabKey = tabKey;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getTabUrl() {
            return tabUrl;
        }

        public void setTabUrl(String tabUrl) {
            this.tabUrl = tabUrl;
        }
    }
}
