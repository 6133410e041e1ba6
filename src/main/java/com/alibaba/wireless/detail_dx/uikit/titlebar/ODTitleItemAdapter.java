package com.alibaba.wireless.detail_dx.uikit.titlebar;

import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;

import java.util.ArrayList;
import java.util.List;

/** Lays the detail page's title-bar buttons out as the title bar's icons. */
public class ODTitleItemAdapter extends AlibabaTitleBarView.DefaultAdapter {

    public ODTitleItemAdapter(List<? extends MenuInfo> menus) {
        super(new ArrayList<MenuInfo>(menus));
    }
}
