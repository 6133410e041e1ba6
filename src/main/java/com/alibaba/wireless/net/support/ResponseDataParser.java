package com.alibaba.wireless.net.support;

/** Turns a response body into an object of the request's output class (null when it can't). */
public interface ResponseDataParser {
    Object syncPaser(byte[] data, Class outputClass);
}
