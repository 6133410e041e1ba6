package com.alibaba.wireless.widget.view;

/**
 * A state view whose look has variants (e.g. loading on a grey or a transparent background).
 */
public interface IViewStyle {

    void setViewStyle(int style);
}
