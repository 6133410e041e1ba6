/*
 * Groups a default-selected SKU string with the Column list and the Data list; the fields are
 * public and nothing checks them.
 */
package com.alibaba.wireless.detail_dx.model.industryod;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ModelSelectionInfo implements IMTOPDataObject, Serializable {
    public String defaultSelectedSku;
    public List<Column> column;
    public List<Data> data;
}
