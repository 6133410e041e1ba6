package com.alibaba.wireless.yuanbao.view.chart;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;

/**
 * The size picker popup of the price chart: built from the chart's size list, shown under an
 * anchor, reporting the picked size.
 */
public interface ISizePopupDelegate {

    void initPopupConfigure(Context context, JSONArray data);

    void clearDelegate();

    void showAsDropDown(View anchor, int xoff, int yoff);

    void setChartItemChangeListener(SizePopupDelegate.IChartItemChangeListener listener);
}
