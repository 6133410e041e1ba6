package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** What the server answers to a QR sign-in confirmation: whether it took the user's choice. */
public class ComTaobaoMtopLoginScanSyncLoginInfoResponseData implements IMTOPDataObject {
    public boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
