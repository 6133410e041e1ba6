/*
 * Carries the reply body as an AddConsignListEntity; the getData override narrows the base return
 * type so callers need no cast.
 */
package com.alibaba.wireless.detail_ng.utils.consign;

import mtopsdk.mtop.domain.BaseOutDo;

/** Answer of the add-to-consign-list API. */
public class AddInConsignListResponse extends BaseOutDo {
    private AddConsignListEntity data;

    @Override
    public AddConsignListEntity getData() { return data; }
    public void setData(AddConsignListEntity data) { this.data = data; }
}
