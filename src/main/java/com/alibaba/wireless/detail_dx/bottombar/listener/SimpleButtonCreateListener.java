/*
 * Implements both button-creation callbacks with empty bodies. A caller can pass it wherever a
 * ButtonOperateCreateListener is required and override only the callback it needs.
 */
package com.alibaba.wireless.detail_dx.bottombar.listener;

import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;

public class SimpleButtonCreateListener implements ButtonOperateCreateListener {
    @Override
    public void onOperateCreated(ButtonItemModel model, IOperateItem item) {

    }

    @Override
    public void onViewCreated(View view) {

    }
}
