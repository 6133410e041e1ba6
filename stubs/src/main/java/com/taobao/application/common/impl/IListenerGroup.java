// Stand-in for the APM SDK: a set of listeners that is itself called as one.
package com.taobao.application.common.impl;

public interface IListenerGroup<T> {
    void addListener(T listener);

    void removeListener(T listener);
}
