/*
 * Empty implementation of every container lifecycle callback, so a subclass overrides only the
 * events it needs.
 */
package com.alibaba.wireless.floatcell.core;

import android.view.ViewGroup;

/**
 * 容器生命周期默认实现
 */
public class DefaultFloatLifeCallBack implements IFloatLifeCallBack {

    @Override
    public void onShowed(ViewGroup parentView) {

    }

    @Override
    public void onAttached(ViewGroup parentView) {

    }

    @Override
    public void onDetached(ViewGroup parentView) {

    }

    @Override
    public void onDismissed() {

    }
}
