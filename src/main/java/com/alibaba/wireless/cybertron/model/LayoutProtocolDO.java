/*
 * Serializable description of a page layout. It holds naming and tracking ids, the render type,
 * the component list, data and style bindings, a header, cache settings, a prefetch cache key and
 * an untyped extra payload. equals and hashCode cover the same subset of fields: cacheTime, name,
 * renderType, spmb, title, pageId, components, dataBinding, styleBinding and pageLayoutType.
 * pageUrl, header, prefetchPageDataCacheKey, isRenderCache, extraInfo, traceId and pageLifecycleId
 * never affect equality or the hash.
 */
package com.alibaba.wireless.cybertron.model;

import java.io.Serializable;
import java.util.List;

public class LayoutProtocolDO implements Serializable {
    /**
     * The fixed serialVersionUID keeps streams compatible across class changes for as long as this
     * value stays the same.
     */
    private static final long serialVersionUID = 75435907664103759L;
    private String name;
    private String renderType;
    private String spmb;
    private String title;
    private String pageId;
    private String pageLayoutType;
    private String pageUrl;
    /**
     * Compared with List.equals, so element order and each element's own equals decide the result.
     */
    private List<CTComponentDO> components;
    private String dataBinding;
    private String styleBinding;
    private String header;
    /**
     * This is the only primitive field in equals and hashCode, and the first one each of them
     * checks.
     */
    private long cacheTime;
    private String prefetchPageDataCacheKey;
    private boolean isRenderCache;
    /**
     * Serializing this object with Java serialization needs the stored value to be Serializable,
     * or writeObject throws NotSerializableException.
     */
    private Object extraInfo;
    /**
     * These public fields have no accessors and take no part in equality or hashing.
     */
    public String traceId;
    public String pageLifecycleId;

    /**
     * The boolean field isRenderCache is exposed through isRenderCache() and setRenderCache().
     */
    public boolean isRenderCache() {
        return isRenderCache;
    }

    public void setRenderCache(boolean renderCache) {
        isRenderCache = renderCache;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getSpmb() {
        return spmb;
    }

    public void setSpmb(String spmb) {
        this.spmb = spmb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public List<CTComponentDO> getComponents() {
        return components;
    }

    public void setComponents(List<CTComponentDO> components) {
        this.components = components;
    }

    public String getDataBinding() {
        return dataBinding;
    }

    public void setDataBinding(String dataBinding) {
        this.dataBinding = dataBinding;
    }

    public String getStyleBinding() {
        return styleBinding;
    }

    public void setStyleBinding(String styleBinding) {
        this.styleBinding = styleBinding;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageLayoutType() {
        return pageLayoutType;
    }

    public void setPageLayoutType(String pageLayoutType) {
        this.pageLayoutType = pageLayoutType;
    }

    public String getPrefetchPageDataCacheKey() {
        return prefetchPageDataCacheKey;
    }

    public void setPrefetchPageDataCacheKey(String prefetchPageDataCacheKey) {
        this.prefetchPageDataCacheKey = prefetchPageDataCacheKey;
    }

    public void setExtraInfo(Object o) {
        extraInfo = o;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // LayoutProtocolDO.
        if (o == null || getClass() != o.getClass()) return false;

        LayoutProtocolDO lpdo = (LayoutProtocolDO) o;

        if (this.cacheTime != lpdo.cacheTime) return false;

        // Each field is compared null-safely. Two nulls count as equal, while null against a value
        // does not.
        if (this.name != null ? !this.name.equals(lpdo.name) : lpdo.name != null)
            return false;

        if (this.renderType != null ? !this.renderType.equals(lpdo.renderType) : lpdo.renderType != null)
            return false;

        if (this.spmb != null ? !this.spmb.equals(lpdo.spmb) : lpdo.spmb != null)
            return false;

        if (this.title != null ? !this.title.equals(lpdo.title) : lpdo.title != null)
            return false;

        if (this.pageId != null ? !this.pageId.equals(lpdo.pageId) : lpdo.pageId != null)
            return false;

        if (this.components != null ? !this.components.equals(lpdo.components) : lpdo.components != null)
            return false;

        if (this.dataBinding != null ? !this.dataBinding.equals(lpdo.dataBinding) : lpdo.dataBinding != null)
            return false;

        if (this.styleBinding != null ? !this.styleBinding.equals(lpdo.styleBinding) : lpdo.styleBinding != null)
            return false;

        // pageLayoutType is checked last, and its comparison becomes the return value directly.
        return this.pageLayoutType != null ? this.pageLayoutType.equals(lpdo.pageLayoutType) : lpdo.pageLayoutType == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit cacheTime into 32 bits by XORing its high and low halves, the same
        // formula as Long.hashCode. For example, cacheTime 1L << 32 gives 1.
        int result = (int) (cacheTime ^ (cacheTime >>> 32));
        // Each following field multiplies the running result by 31 and adds the field's hash, with
        // 0 for null. The fields match those in equals, so equal objects hash alike.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (renderType != null ? renderType.hashCode() : 0);
        result = 31 * result + (spmb != null ? spmb.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pageId != null ? pageId.hashCode() : 0);
        result = 31 * result + (components != null ? components.hashCode() : 0);
        result = 31 * result + (dataBinding != null ? dataBinding.hashCode() : 0);
        result = 31 * result + (styleBinding != null ? styleBinding.hashCode() : 0);
        result = 31 * result + (pageLayoutType != null ? pageLayoutType.hashCode() : 0);
        return result;
    }
}
