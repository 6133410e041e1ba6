package com.alibaba.wireless.componentservice.exception;

/** The route loader class could not be made. */
public class LoaderFailException extends RuntimeException {

    public LoaderFailException(String message) {
        super(message);
    }
}
