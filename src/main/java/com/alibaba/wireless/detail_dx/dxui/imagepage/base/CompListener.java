package com.alibaba.wireless.detail_dx.dxui.imagepage.base;

/** Told of each event an ObservableCompLayout dispatches (for example the page item chosen). */
public interface CompListener<T> {
    void onEvent(T data);
}
