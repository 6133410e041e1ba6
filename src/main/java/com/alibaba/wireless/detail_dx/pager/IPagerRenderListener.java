package com.alibaba.wireless.detail_dx.pager;

import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.component.tab.TabComponent;

/**
 * Render-finish callbacks for pager content: one for each tab component and one for float content.
 */
public interface IPagerRenderListener {
    /**
     * tab 渲染完成
     * @param tabComponent tabComponent实例
     * @param isDefault 是否默认激活的tab
     */
    void onTabComponentRenderFinish(TabComponent tabComponent,boolean isDefault);

    /**
     * float 到内容区域渲染完成
     */
    void onFloatComponentRenderFinish(ViewGroup parentView);
}
