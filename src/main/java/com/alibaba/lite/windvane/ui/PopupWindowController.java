/*
 * Builds a bottom sheet of tappable text rows, one per option plus a grey cancel row, and shows or
 * dismisses it on demand. The constructor lays the sheet out once. show() then anchors it to the
 * bottom of the parent's window, and hide() or the cancel row dismisses it, calling the given
 * dismiss listener each time. An option tap goes straight to the caller's listener and leaves the
 * sheet open unless that listener calls hide().
 */
package com.alibaba.lite.windvane.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.lite.R;

/**
 * A sheet of options at the bottom of a page (e.g. take a photo / pick from the album), with a
 * cancel row under them. Each option's view carries its text as tag, which the listener reads.
 */
public class PopupWindowController {

    private final View parent;
    private final PopupWindow window;

    public PopupWindowController(Context context, View parent, String[] options,
                                 View.OnClickListener listener, PopupWindow.OnDismissListener onDismiss) {
        this.parent = parent;
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (String option : options) {
            TextView row = row(context, option);
            // Every option row shares one listener, so the tag is how that listener tells the rows
            // apart.
            row.setTag(option);
            row.setOnClickListener(listener);
            sheet.addView(row);
        }
        TextView cancel = row(context, context.getString(R.string.cancel));
        cancel.setTextColor(Color.GRAY);
        // Cancel never reaches the option listener; it only dismisses the sheet, which still fires
        // onDismiss.
        cancel.setOnClickListener(v -> hide());
        sheet.addView(cancel);
        // The sheet spans the full width and is only as tall as its rows.
        window = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(onDismiss);
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels, for example 14 × 3.0 density = 42 px above and below the text.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        return row;
    }

    public void show() {
        // Gravity.BOTTOM with zero offsets pins the sheet to the bottom edge of the window the
        // parent belongs to.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        window.dismiss();
    }
}
