// Stand-in for the Alipay authorization SDK: the handler a screen gives for the Alipay app's auth answer.
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
    void alipayAuthSuccess(String authCode);

    void alipayAuthDidCancel();

    void alipayAuthFailure();
}
