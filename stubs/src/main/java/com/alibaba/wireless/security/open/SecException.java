// Stand-in for the security guard SDK: its checked error with an error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecException(int errorCode) {
        this("security error " + errorCode, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
