/*
 * Media item that carries a sku flag and sku name, together with an optional cover image,
 * billboard link, component name and custom and additional flags. equals compares sku name,
 * billboard link, sku flag, custom flag and the superclass check. hashCode uses the sku flag, the
 * sku name with null read as "", and the inherited mediaId and mediaUrl. asVideo stores a media
 * id, and isVideo also needs the inherited type to be "video".
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.base;

import android.text.TextUtils;

import com.alibaba.wireless.mediadetail.bean.MediaItemBean;

import java.util.Objects;

public class PageItem extends MediaItemBean {

    private final boolean mSku ;
    private final String skuName;

    private boolean isCustom = false;
    private String billboardUrl;
    private String coverImage;

    private String componentName;
    private boolean isAdditional = false;

    public PageItem(String url, boolean mSku, String skuName) {
        super(url);
        this.mSku = mSku;
        this.skuName = skuName;
    }

    /**
     * Builds a non-sku item for a named component, with an empty url and an empty sku name.
     */
    public PageItem(String componentName, boolean isAdditional) {
        super("");
        mSku = false;
        skuName = "";
        this.componentName = componentName;
        this.isAdditional = isAdditional;
    }

    public PageItem asVideo(String url) {
        // Sets only mediaId and returns this for chaining; type is left unchanged.
        this.mediaId = url;
        return this;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }


    public boolean isVideo() {
        // The constant comes first, so a null type gives false.
        return "video".equals(type) && !TextUtils.isEmpty(mediaId);
    }

    public boolean isAdditional() {
        return isAdditional;
    }

    public void setAdditional(boolean additional) {
        isAdditional = additional;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isSku(){
        return mSku;
    }

    public String getSkuName() {
        // Callers never receive null, although equals still treats null and "" as different.
        return skuName == null ? "" : skuName;
    }

    public String getBillboardUrl() {
        return billboardUrl;
    }

    public PageItem setBillboardUrl(String billboardUrl) {
        this.billboardUrl = billboardUrl;
        return this;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(!(o instanceof PageItem)){
            return false;
        }
        PageItem pageItem = (PageItem) o;

        // A null name equals only another null name.
        if(skuName != null ? !skuName.equals(pageItem.skuName) : pageItem.skuName != null){
            return false;
        }

        if(billboardUrl != null ? !billboardUrl.equals(pageItem.billboardUrl) : pageItem.billboardUrl != null){
            return false;
        }
        return mSku == pageItem.mSku &&
                isCustom == pageItem.isCustom &&
                super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSku, getSkuName(), mediaId, mediaUrl);
    }
}
