/*
 * Holds one property of a Data row as public string fields, including several image address
 * fields; every field, isSearch included, is a String.
 */
package com.alibaba.wireless.detail_dx.model.industryod;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Props implements IMTOPDataObject, Serializable {
    public String value;
    public String name;
    public String id;
    public String valueId;
    public String unit;
    public String valueImageUrl;
    public String imageUrl;
    public String extSalePropImageUrl;
    public String isSearch;
}
