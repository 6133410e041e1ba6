package com.alibaba.wireless.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable pop-up window around a content view, closed by a tap outside it. The gravity is the
 * side of the screen the caller shows it against.
 */
public class BasePopupWindow extends PopupWindow {
    protected final Context mContext;
    protected final int mGravity;

    public BasePopupWindow(Context context, View contentView, int width, int height, int gravity) {
        super(contentView, width, height, true);
        this.mContext = context;
        this.mGravity = gravity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
