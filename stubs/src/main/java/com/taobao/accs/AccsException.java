// Stand-in for the ACCS push SDK: the checked error its client calls throw.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }

    public AccsException(String message, Throwable cause) {
        super(message, cause);
    }
}
