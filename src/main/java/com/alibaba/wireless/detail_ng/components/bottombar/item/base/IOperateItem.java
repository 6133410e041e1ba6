/*
 * Sets the contract for a bottom-bar operation. Subclasses build the view in createItemView,
 * handle taps in onItemClick and release resources in onDestroy. The two-argument onCreate stores
 * the owning BottomBar and the type string for later use. trackInfo and arg1 are public fields
 * that callers fill in; arg1 starts empty rather than null.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_ng.components.bottombar.BottomBar;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;

import java.util.HashMap;

public abstract class IOperateItem {
    protected BottomBar bottomBar;
    public HashMap<String, String> trackInfo;
    public String type;
    public String arg1 = "";

    public void onCreate() {

    }

    public void onCreate(BottomBar bottomBar, String type) {
        this.bottomBar = bottomBar;
        this.type = type;
    }

    public abstract View createItemView(Context context, int index, BottomBarModel model, BaseItemModel item, ViewGroup parent, boolean isFixWidth);

    public abstract void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item);

    public abstract void onDestroy();

}
