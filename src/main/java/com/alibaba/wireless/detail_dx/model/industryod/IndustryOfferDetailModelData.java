/*
 * Top-level holder that pairs a string flag with one ModelSelectionInfo; it has public fields only
 * and no logic.
 */
package com.alibaba.wireless.detail_dx.model.industryod;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IndustryOfferDetailModelData implements IMTOPDataObject, Serializable {
    public String isIndustryStandardOffer;
    public ModelSelectionInfo modelSelectionInfo;
}
