package com.alibaba.lite.search.result.repository.dto;

/**
 * One tab of the search result page, from the main search response's "tabs": its code (type),
 * how its page is rendered (renderType, e.g. "Cybert"), the page url and the vertical product
 * flag passed on to the tab's request.
 */
public class TabItemBean {
    private String type;
    private String renderType;
    private String url;
    private String verticalProductFlag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVerticalProductFlag() {
        return verticalProductFlag;
    }

    public void setVerticalProductFlag(String verticalProductFlag) {
        this.verticalProductFlag = verticalProductFlag;
    }
}
