/*
 * Typed MTOP response holding CloudDesktopTaskIDData, and getData overrides the BaseOutDo accessor
 * so callers read the task-ID payload without casting.
 */
package com.alibaba.lite.next.respository.dto;

import mtopsdk.mtop.domain.BaseOutDo;

public class CloudDesktopTaskIDResponse extends BaseOutDo {
    private CloudDesktopTaskIDData data;
    public void setData(CloudDesktopTaskIDData data) {
        this.data = data;
    }

    @Override
    public CloudDesktopTaskIDData getData() {
        return data;
    }
}
