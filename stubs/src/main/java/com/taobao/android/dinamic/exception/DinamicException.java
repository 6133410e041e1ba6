// Stand-in for the Dinamic (v2) SDK: the error a registration reports (an unchecked one here).
package com.taobao.android.dinamic.exception;

public class DinamicException extends RuntimeException {
    public DinamicException(String message) {
        super(message);
    }
}
