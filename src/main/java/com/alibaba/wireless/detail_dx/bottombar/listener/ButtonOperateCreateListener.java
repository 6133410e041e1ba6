package com.alibaba.wireless.detail_dx.bottombar.listener;

import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;

/** Told of each operation button the bar builds: its item (null when no item takes the type), then its view. */
public interface ButtonOperateCreateListener {
    void onOperateCreated(ButtonItemModel model, IOperateItem item);

    void onViewCreated(View view);
}
