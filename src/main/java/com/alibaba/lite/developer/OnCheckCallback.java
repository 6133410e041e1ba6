package com.alibaba.lite.developer;

import com.alibaba.wireless.developer.core.bean.SettingModel;

/**
 * Switch callback of the lite developer screen's entries: gets the new checked state, applies it
 * and returns the state the switch then shows. It is the settings row's change listener.
 */
public interface OnCheckCallback extends SettingModel.OnSettingChangeListener {

    boolean onCheckCallback(boolean isChecked);

    @Override
    default boolean handler(boolean change) {
        return onCheckCallback(change);
    }
}
