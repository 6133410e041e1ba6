/*
 * Builds and shows a dialog that explains why permissions are needed before asking the system for
 * them. With a custom layout (customView not -1), the layout supplies the texts and its own
 * positive and negative buttons. Otherwise a standard message dialog with built-in buttons is
 * used. The positive path calls ActivityCompat.requestPermissions and dismisses. The negative path
 * reports to the optional callback, dismisses and finishes the activity. The alertDialog field is
 * shared with the click listeners, so it only tracks the most recently built dialog.
 */
package com.alibaba.wireless.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alibaba.lite.R;

public class PermissionDlg {

    /**
     * Set only by the three-argument overload, and it stays in place for later calls on the same
     * instance.
     */
    private PermissionDialogCallback callback;
    private AlertDialog alertDialog;

    public Dialog requestCustomPermission(final Activity activity, final DialogConfig dialogConfig, PermissionDialogCallback callback) {
        this.callback = callback;
        return requestCustomPermission(activity, dialogConfig);
    }

    public Dialog requestCustomPermission(final Activity activity, final DialogConfig dialogConfig) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.permission_dialog);
        // The dialog cannot be dismissed with back or an outside touch, so the user has to press
        // one of its buttons.
        builder.setCancelable(false);

        View contentView = null;

        // With the default config this branch inflates the permission_dialog layout, which must
        // contain the per_text, per_text2, negtive_btn and positive_btn views.
        if (dialogConfig.getCustomView() != -1) {
            contentView = View.inflate(activity, dialogConfig.getCustomView(), null);
            builder.setView(contentView);
            ((TextView)contentView.findViewById(R.id.per_text)).setText(dialogConfig.getDesc());
            ((TextView)contentView.findViewById(R.id.per_text2)).setText(dialogConfig.getDesc2());
            TextView negativeBtn = contentView.findViewById(R.id.negtive_btn);
            if (dialogConfig.isCancelAble()) {
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setText("再想想");
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.cancel(dialogConfig.getPermissions());
                        }
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        alertDialog = null;
                        // Unlike the standard dialog's negative button, this path finishes the
                        // activity only when it is a PermissionAskActivity.
                        if (activity instanceof PermissionAskActivity) {
                            activity.finish();
                        }
                    }
                });
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

        } else {
            builder.setMessage(dialogConfig.getExplain());
            builder.setPositiveButton("去允许 >", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 0 is what the activity receives back in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity,
                            dialogConfig.getPermissions(), 0);
                    dialog.dismiss();
                }
            });
            if (dialogConfig.isCancelAble()) {
                builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.cancel(dialogConfig.getPermissions());
                        }
                        dialog.dismiss();
                        activity.finish();
                    }
                });
            }
        }
        // Created here, before the custom positive listener is attached, because that listener
        // dismisses the dialog through the field at click time.
        alertDialog = builder.create();

        if (contentView != null) {
            contentView.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(activity,
                            dialogConfig.getPermissions(), 0);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    alertDialog = null;
                }
            });
        }
        // A finishing activity's window cannot host the dialog, so showing is skipped, but the
        // unshown dialog is still returned.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
        if (dialogConfig.getButtonColor() != -1) {
            // the button only exists once the dialog has been shown
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The null check covers the case where show was skipped above.
            if (positiveButton != null) {
                positiveButton.setTextColor(dialogConfig.getButtonColor());
            }
        }
        return alertDialog;
    }

}
