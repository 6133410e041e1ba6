package com.alibaba.wireless.proxy;

/**
 * Makes a new value each time it is asked (used to register component factories).
 */
public interface Supplier<T> {
    T get();
}
