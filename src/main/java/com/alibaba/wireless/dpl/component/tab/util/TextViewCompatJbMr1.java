/*
 * Maps start and end compound drawables to left and right by the TextView's layout direction, so
 * callers can set drawables relatively. Under RTL, start goes to the right slot and end to the
 * left; top and bottom pass through unchanged.
 */
package com.alibaba.wireless.dpl.component.tab.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

class TextViewCompatJbMr1 {
    TextViewCompatJbMr1() {
    }

    public static void setCompoundDrawablesRelative(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        boolean rtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Example: in RTL with start=A and end=B this becomes setCompoundDrawables(B, top, A,
        // bottom); in LTR it is (A, top, B, bottom).
        textView.setCompoundDrawables(rtl ? end : start, top, rtl ? start : end, bottom);
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        boolean rtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Unlike the method above, each drawable's bounds are set from its intrinsic size rather
        // than taken as already set by the caller.
        textView.setCompoundDrawablesWithIntrinsicBounds(rtl ? end : start, top, rtl ? start : end, bottom);
    }

    /**
     * This overload takes drawable resource ids; per TextView, 0 means no drawable in that slot.
     */
    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView textView, int start, int top, int end, int bottom) {
        boolean rtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        textView.setCompoundDrawablesWithIntrinsicBounds(rtl ? end : start, top, rtl ? start : end, bottom);
    }
}
