package com.alibaba.wireless.actwindow.view.sheet;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.ut.extra.webtrace.PopHybrid;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.Map;

/**
 * The web view of an H5 bottom sheet; marked as a pop hybrid page for tracking.
 */
public class SheetWebView extends AliWebView implements PopHybrid {

    public SheetWebView(Context context) {
        super(context);
    }

    public SheetWebView(Context context, Map<String, String> params) {
        super(context, params);
    }

    public SheetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
