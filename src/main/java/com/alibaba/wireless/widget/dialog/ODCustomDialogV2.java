package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

/**
 * The offer-detail page's two-button dialog: one message, a negative and a positive button. It is
 * drawn like {@link AliCustomCornerDialog}; the callback runs before the dialog is dismissed.
 */
public class ODCustomDialogV2 extends AliCustomCornerDialog {

    public ODCustomDialogV2(Context context) {
        super(context);
    }

    /**
     * Both methods do nothing by default; override the ones needed.
     */
    public static class ODDialogCallback {

        public void onODPositive() {
        }

        public void onODNegative() {
        }
    }

    /**
     * Shows msg with the two buttons (no title). An empty msg hides the message view. The callback
     * may be null. On a finishing activity the dialog is built but not shown.
     */
    public static ODCustomDialogV2 showDialog(Activity activity, CharSequence msg, String negative,
                                              String positive, final ODDialogCallback callback) {
        final ODCustomDialogV2 dialog = new ODCustomDialogV2(activity);
        dialog.title.setVisibility(View.GONE);
        if (TextUtils.isEmpty(msg)) {
            dialog.content.setVisibility(View.GONE);
        } else {
            dialog.setContent(msg);
            dialog.content.setVisibility(View.VISIBLE);
            dialog.content.setGravity(Gravity.CENTER);
        }
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onODPositive();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onODNegative();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmText(positive);
        dialog.setOnCancelText(negative);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
