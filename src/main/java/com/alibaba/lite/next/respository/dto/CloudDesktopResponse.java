/*
 * Typed MTOP response holding CloudDesktopTokenData, and getData overrides the BaseOutDo accessor
 * to return that type rather than a general object.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class CloudDesktopResponse  extends BaseOutDo {
    private CloudDesktopTokenData data;
    public void setData(CloudDesktopTokenData data) {
        this.data = data;
    }

    @Override
    public CloudDesktopTokenData getData() {
        return data;
    }
}
