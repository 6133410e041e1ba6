package com.alibaba.wireless.cybertron.common;

/**
 * Misuse of the cybertron SDK (e.g. rendering without page name or URL in debug builds).
 */
public class CTRuntimeException extends RuntimeException {

    public CTRuntimeException(String message) {
        super(message);
    }

    public CTRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
