package com.alibaba.wireless.componentservice.exception;

/** No route node is registered for a service's path. */
public class PathNotFindException extends RuntimeException {

    public PathNotFindException(String message) {
        super(message);
    }
}
