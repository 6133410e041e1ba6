/*
 * Serializable description of one result-page button: its label, type and link target.
 * OfferErrorActivity navigates to btnLink on click only when btnType equals TYPE_LINK and the link
 * is non-empty.
 */
package com.alibaba.wireless.detail_ng.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OfferResultButtonModel implements IMTOPDataObject, Serializable {
    private String btnContent;
    private String btnType;
    private String btnLink;
    /**
     * The value is "href", unlike OfferFilterTypeModel.TYPE_LINK, which is "link"; button types
     * are compared against this one.
     */
    public static final String TYPE_LINK = "href";

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public String getBtnType() {
        return btnType;
    }

    public void setBtnType(String btnType) {
        this.btnType = btnType;
    }

    public String getBtnLink() {
        return btnLink;
    }

    public void setBtnLink(String btnLink) {
        this.btnLink = btnLink;
    }
}
