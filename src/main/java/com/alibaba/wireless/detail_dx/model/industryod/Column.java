/*
 * Holds one selection column as public fields, including a list of plain strings and a list of
 * Values entries; it has no behaviour.
 */
package com.alibaba.wireless.detail_dx.model.industryod;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Column implements IMTOPDataObject, Serializable {
    public String id;
    public String isSearch;
    public String name;
    public String unit;
    public String imageUrl;
    public List<String> list;
    public List<Values> values;
}
