package com.alibaba.wireless.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.lite.widget.dialog.LiteCustomCornerDialog;

/**
 * The base layer's rounded-corner dialog: the same dialog as {@link LiteCustomCornerDialog}
 * (title, content, custom-view container, confirm and cancel buttons, close icon; every button
 * dismisses until a listener replaces that), drawn with the base layer's custom_dialog_layout.
 * Its variants (V2, V3) swap in their own layouts through {@link #initViews()}.
 * {@code AliCustomCornerDialog.DialogCallback} is the inherited callback class.
 */
public class AliCustomCornerDialog extends LiteCustomCornerDialog {

    public AliCustomCornerDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialogIcon = (ImageView) dialog.findViewById(R.id.dialog_icon);
        title = (TextView) dialog.findViewById(R.id.wave_resend_title);
        customView = (ViewGroup) dialog.findViewById(R.id.wave_custom_view);
        content = (TextView) dialog.findViewById(R.id.wave_resend_content);
        sureBtn = (TextView) dialog.findViewById(R.id.wave_resend_sure);
        cancleBtn = (TextView) dialog.findViewById(R.id.wave_resend_cancel);
        closeBtn = (ImageView) dialog.findViewById(R.id.wave_resend_close);
    }
}
