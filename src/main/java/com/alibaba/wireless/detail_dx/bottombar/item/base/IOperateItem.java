package com.alibaba.wireless.detail_dx.bottombar.item.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;

import java.util.HashMap;

/** One entry of the legacy bottom bar: builds its view and acts on a tap. */
public abstract class IOperateItem {
    /** The click tracking arguments the bar sets from the page's track info. */
    public HashMap<String, String> trackInfo;

    public abstract void onCreate();

    public abstract View createItemView(Context context, int index, BottomBarModel model, BaseItemModel item,
                                        ViewGroup parent, boolean isFixWidth);

    public abstract void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item);

    public abstract void onDestroy();
}
