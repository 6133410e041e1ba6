// Stand-in for the Taobao/Alipay single-sign-on SDK: its error.
package com.taobao.android.sso.v2.launch.exception;

public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
