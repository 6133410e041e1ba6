package com.alibaba.wireless.floatcell.core;

import android.view.ViewGroup;

/**
 * Lifecycle callbacks of a float cell's container: shown, attached to and detached from its
 * parent view, and dismissed.
 */
public interface IFloatLifeCallBack {

    void onShowed(ViewGroup parentView);

    void onAttached(ViewGroup parentView);

    void onDetached(ViewGroup parentView);

    void onDismissed();
}
