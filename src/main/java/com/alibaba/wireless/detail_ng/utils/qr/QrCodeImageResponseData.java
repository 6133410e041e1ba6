/*
 * Payload of the QR code response: a flag for whether generation succeeded and a code URL string.
 */
package com.alibaba.wireless.detail_ng.utils.qr;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QrCodeImageResponseData implements IMTOPDataObject {
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean generateResult;
    private String codeUrl;

    public boolean isGenerateResult() {
        return generateResult;
    }

    public void setGenerateResult(boolean generateResult) {
        this.generateResult = generateResult;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }
}
