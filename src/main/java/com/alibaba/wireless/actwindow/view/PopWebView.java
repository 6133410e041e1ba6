/*
 * A web view built on AliWebView that also implements PopHybrid, adding only a boolean global flag
 * that callers set with setGlobal and read back with isGlobal; the constructors and onDraw pass
 * straight through to the parent.
 */
package com.alibaba.wireless.actwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.alibaba.wireless.ut.extra.webtrace.PopHybrid;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.Map;

public class PopWebView extends AliWebView implements PopHybrid {

    // 标记是否全局
    private boolean isGlobal;


    public PopWebView(Context context) {
        super(context);
    }

    public PopWebView(Context context, Map<String, String> params) {
        super(context, params);
    }

    public PopWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PopWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }
}
