/*
 * A confirmation dialog built from a title, optional content and a confirm label with its click
 * handler. The constructor stores the texts in fields, and onCreate binds them to the inflated
 * layout. setCannotBackPress can be called so that the back key does not close the dialog.
 */
package com.alibaba.wireless.detail_dx.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;

public class DeclareDialog extends Dialog {
    private static final int SHOW_ONE = 1;//显示一个按钮
    private String title;
    private String content;
    private String buttonConfirm;
    private String buttonCancel;
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;
    /**
     * Selects the button layout in onCreate. The constructor sets it to SHOW_ONE, which hides the
     * cancel button and the divider.
     */
    private int showFlag;

    public DeclareDialog(Context context, String title, String content, String buttonConfirm, View.OnClickListener confirmClickListener) {
        super(context, R.style.DeclareDialog);
        this.title = title;
        this.content = content;
        this.buttonConfirm = buttonConfirm;
        this.confirmClickListener = confirmClickListener;
        showFlag = SHOW_ONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cbu_declaration_dialog_layout);
        TextView titleView = findViewById(R.id.dialog_title);
        TextView contentView = findViewById(R.id.dialog_content);
        TextView confirmView = findViewById(R.id.dialog_confirm);
        TextView cancelView = findViewById(R.id.dialog_cancel);
        View line = findViewById(R.id.dialog_line);
        // An empty or null title or button text leaves the layout's own text in place. Empty
        // content hides the content view entirely.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buttonConfirm)) {
            confirmView.setText(buttonConfirm);
        }
        if (!TextUtils.isEmpty(buttonCancel)) {
            cancelView.setText(buttonCancel);
        }
        // In one-button mode the divider and cancel view are hidden. A null confirm listener
        // leaves the confirm button with no handler, so tapping it does not dismiss the dialog.
        if (SHOW_ONE == showFlag) {
            line.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            if (confirmClickListener != null) {
                confirmView.setOnClickListener(confirmClickListener);
            }
        } else {
            if (confirmClickListener != null) {
                confirmView.setOnClickListener(confirmClickListener);
            }
            if (cancelClickListener != null) {
                cancelView.setOnClickListener(cancelClickListener);
            } else {
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Consumes the back key's release event, so the dialog's default back handling, which acts on
     * release, cannot cancel it. The press event returns false and passes through. Calling this
     * replaces any key listener set earlier.
     */
    public void setCannotBackPress() {
        this.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }
}
