// Stand-in for the Taopai SDK: thrown when a thread-bound call runs on another thread.
package com.taobao.taopai.exception;

public class CalledFromWrongThreadException extends IllegalStateException {
    public CalledFromWrongThreadException(Thread expected) {
        super("expected thread " + expected.getName() + ", called from " + Thread.currentThread().getName());
    }
}
