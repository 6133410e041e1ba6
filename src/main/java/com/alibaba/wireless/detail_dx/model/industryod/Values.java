/*
 * Holds one selectable value of a Column; the selection flags are kept as Strings, not booleans,
 * and nothing here parses them.
 */
package com.alibaba.wireless.detail_dx.model.industryod;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Values implements IMTOPDataObject, Serializable {
    public String value;
    public String valueId;
    public String isCanSelected;
    public String isSelected;
    public String imageUrl;
    public String extSalePropImageUrl;
}
