/*
 * Builds a rounded dialog from the custom_dialog_layout_v2 layout and offers a static helper that
 * fills and shows it in one call. initViews inflates the layout into a Dialog with the dialog
 * style and binds its views into inherited fields, which the helper then reads. The helper sets or
 * hides the title and content, routes both buttons to the callback followed by dismiss, applies
 * the button texts and shows the dialog only while the activity is alive.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;

public class AliCustomCornerDialogV2 extends AliCustomCornerDialog {

    public AliCustomCornerDialogV2(Context context) {
        super(context);
    }

    /**
     * Lets taps reach clickable link spans inside a CharSequence content, such as ClickableSpan
     * ranges.
     */
    public void setContentClick() {
        content.setClickable(true);
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initViews() {
        // Each findViewById below looks up an id in this layout, so every id must exist in
        // custom_dialog_layout_v2 or the matching field is null.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.custom_dialog_layout_v2);
        dialogIcon = (ImageView) dialog.findViewById(R.id.dialog_icon);
        title = (TextView) dialog.findViewById(R.id.wave_resend_title);
        customView = (ViewGroup) dialog.findViewById(R.id.wave_custom_view);
        content = (TextView) dialog.findViewById(R.id.wave_resend_content);
        sureBtn = (TextView) dialog.findViewById(R.id.wave_resend_sure);
        cancleBtn = (TextView) dialog.findViewById(R.id.wave_resend_cancel);
        closeBtn = (ImageView) dialog.findViewById(R.id.wave_resend_close);
    }

    public static AliCustomCornerDialogV2 showDialogWithTitleAndContentClickable(
            final Activity activity, String titleStr, CharSequence contentStr, String cancelText,
            String confirmText, final DialogCallback callback) {
        final AliCustomCornerDialogV2 dialog = new AliCustomCornerDialogV2(activity);
        if (!TextUtils.isEmpty(titleStr)) {
            dialog.title.setText(titleStr);
            dialog.title.setVisibility(View.VISIBLE);
        } else {
            dialog.title.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(contentStr)) {
            dialog.content.setVisibility(View.GONE);
        } else {
            dialog.setContent(contentStr);
            dialog.setContentClick();
            // Line count is only known after layout, so centering is decided here: a one-line
            // message is centered, while longer text keeps the layout's own gravity.
            dialog.content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (dialog.content.getLineCount() == 1) {
                        dialog.content.setGravity(Gravity.CENTER);
                    }
                }
            });
        }
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null; the dialog is dismissed in either case, after the
                // callback returns.
                if (callback != null) {
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNegative();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmText(confirmText);
        dialog.setOnCancelText(cancelText);
        // The dialog is built but not shown when the activity is finishing, and it is still
        // returned to the caller.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
