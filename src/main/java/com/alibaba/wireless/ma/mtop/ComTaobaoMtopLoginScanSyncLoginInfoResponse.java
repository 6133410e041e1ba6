/*
 * Typed response of the QR sign-in confirmation call, so the net layer's result carries the
 * confirmation data.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response of {@link ComTaobaoMtopLoginScanSyncLoginInfoRequest}; null data until the server answers. */
public class ComTaobaoMtopLoginScanSyncLoginInfoResponse extends BaseOutDo {
    private ComTaobaoMtopLoginScanSyncLoginInfoResponseData data;

    /**
     * Narrows the base getter's return type to the confirmation data.
     */
    @Override
    public ComTaobaoMtopLoginScanSyncLoginInfoResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginScanSyncLoginInfoResponseData data) {
        this.data = data;
    }
}
