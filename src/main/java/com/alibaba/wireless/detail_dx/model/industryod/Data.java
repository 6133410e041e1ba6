/*
 * Holds one selection row as public string fields plus a list of Props; it has no behaviour and
 * implements IMTOPDataObject and Serializable.
 */
package com.alibaba.wireless.detail_dx.model.industryod;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Data implements IMTOPDataObject, Serializable {
    public String name;
    public String imageUrl;
    public String feature;
    public String label;
    public String value;
    public String specId;
    public String skuId;
    public List<Props> props;
}
