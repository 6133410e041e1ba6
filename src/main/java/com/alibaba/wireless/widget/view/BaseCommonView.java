package com.alibaba.wireless.widget.view;

/**
 * A state view shown by a common-view host (loading, no data, no network, ...). handler takes the
 * data the caller attaches (a retry callback, a message) and returns the view for chaining.
 */
public interface BaseCommonView {

    void showView();

    void dismissView();

    BaseCommonView handler(Object data);
}
