/*
 * Serializable data holder for an offer that is filtered out: an operation type, link and image
 * URLs, message text and a list of button models. OfferErrorActivity reads it from an Intent extra
 * and shows its image, its text and its first two buttons.
 */
package com.alibaba.wireless.detail_ng.model;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OfferFilterTypeModel implements IMTOPDataObject, Serializable {
    /**
     * OfferErrorActivity shows only the first two entries; a null or empty list makes that screen
     * leave every view as the layout defines it.
     */
    private List<OfferResultButtonModel> btnModelList;
    private String opeType;
    private String linkUrl;
    /**
     * Bound to the error icon, with the bundled not-exists drawable as placeholder.
     */
    private String imgUrl;
    /**
     * Shown as the error message text.
     */
    private String filterContent;
    public static final String TYPE_LINK = "link";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_FILTER = "filter";


    public String getOpeType() {
        return opeType;
    }

    public void setOpeType(String opeType) {
        this.opeType = opeType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFilterContent() {
        return filterContent;
    }

    public void setFilterContent(String filterContent) {
        this.filterContent = filterContent;
    }

    public List<OfferResultButtonModel> getBtnModelList() {
        return btnModelList;
    }

    public void setBtnModelList(List<OfferResultButtonModel> btnModelList) {
        this.btnModelList = btnModelList;
    }
}
