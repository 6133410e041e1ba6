package com.alibaba.wireless.detail_dx.uikit.titlebar;

import com.alibaba.wireless.widget.layout.MenuInfo;

/** A button of the detail page's title bar: its icon is a drawable or an image link. */
public class ODMenuInfo extends MenuInfo {

    public ODMenuInfo(int tagId, int resId, String menuName, MenuClickListener clickListener) {
        super(tagId, resId, menuName, clickListener);
    }

    public ODMenuInfo(int tagId, String iconUrl, String menuName, MenuClickListener clickListener) {
        super(tagId, 0, menuName, clickListener);
        setResUrl(iconUrl);
        setLogotype(1);
    }
}
