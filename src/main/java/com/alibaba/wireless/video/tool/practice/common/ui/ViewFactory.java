package com.alibaba.wireless.video.tool.practice.common.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Builds the video tools' plain views.
 */
public final class ViewFactory {

    private ViewFactory() {
    }

    /** A centred one-line text in this colour and size (sp). */
    public static TextView createSingleTextView(Context context, int color, int textSizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }
}
