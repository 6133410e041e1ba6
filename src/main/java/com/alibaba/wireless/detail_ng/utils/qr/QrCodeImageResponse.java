/*
 * Typed response wrapper for the QR code call, which exposes the generated result through getData.
 */
package com.alibaba.wireless.detail_ng.utils.qr;

import mtopsdk.mtop.domain.BaseOutDo;

public class QrCodeImageResponse extends BaseOutDo {
    private QrCodeImageResponseData data;


    public QrCodeImageResponseData getData() {
        return data;
    }

    public void setData(QrCodeImageResponseData data) {
        this.data = data;
    }
}
