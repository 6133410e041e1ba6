/*
 * Outcome of PrivacyProtocolWindow: confirm, true when consent was already stored, or reject.
 */
package com.alibaba.lite.splash;

public interface OnPrivacyResultCallBack {
    void onConfirmPrivacyProtocol(boolean isPrivacyReaded);
    void onRejectPrivacyProtocol();
}
