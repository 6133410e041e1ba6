/*
 * Wraps a styled Dialog holding a content text, a confirm button and a checkbox. The constructor
 * builds all views at once, so setContent and the listener setter can be called before show.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.lite.R;

public class ChatPriceDialog {
    private Dialog dialog;
    private Context context;
    public CheckBox checkBox;
    private TextView confirm;
    private TextView content;
    public ChatPriceDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.chat_price_dialog_layout);
        content = (TextView) dialog.findViewById(R.id.content);
        confirm = (TextView) dialog.findViewById(R.id.confirm);
        checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set first,
        // here to 40 by 40 pixels.
        Drawable drawable = context.getResources().getDrawable(R.drawable.video_chat_checkbox_selector);
        drawable.setBounds(0, 0, 40, 40);
        checkBox.setCompoundDrawables(drawable,null,null,null);
        // The default confirm action only dismisses. setOnConfirmClickListener replaces this
        // listener, so a replacement must dismiss the dialog itself if needed.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }
    public void setContent(String text) {
        content.setText(text);
    }
    public void show() {
        dialog.show();
    }
    public void dismiss() {
        dialog.dismiss();
    }
}
