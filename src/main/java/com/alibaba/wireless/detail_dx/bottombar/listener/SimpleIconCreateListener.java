/*
 * Applies the same empty-bodied pattern to the icon side. Both IconOperateCreateListener callbacks
 * do nothing, so a subclass overrides just the one it uses.
 */
package com.alibaba.wireless.detail_dx.bottombar.listener;

import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;

public class SimpleIconCreateListener implements IconOperateCreateListener {
    @Override
    public void onOperateCreated(IconItemModel model, IOperateItem item) {

    }

    @Override
    public void onViewCreated(View view) {

    }
}
