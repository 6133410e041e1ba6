/*
 * Tab container component bound to CTTabListDO data; onDataLoaded runs the base class handling
 * only while the inherited mAdapter is still null.
 */
package com.alibaba.wireless.cybertron.component.tab;

import android.content.Context;

import com.alibaba.wireless.cybertron.model.CTTabListDO;

/**
 * 带有Fragment切换的Tab容器
 */
public class CTTabComponent extends CTTabBaseComponent<CTTabListDO> {

    public CTTabComponent(Context context) {
        super(context);
    }

    @Override
    public Class<CTTabListDO> getTransferClass() {
        return CTTabListDO.class;
    }

    @Override
    public void onDataLoaded() {
        // Once an adapter exists, later data loads return here and leave the existing adapter
        // alone.
        if (mAdapter != null) {
            return;
        }
        super.onDataLoaded();
    }
}
