package com.alibaba.wireless.componentservice.exception;

/** The loader gave no service table. */
public class PathCollectFailException extends RuntimeException {

    public PathCollectFailException(String message) {
        super(message);
    }
}
