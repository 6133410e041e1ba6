/*
 * Shows a square loading dialog with a message that the user cannot dismiss, dimming the screen
 * behind it.
 */
package com.taobao.umipublish.tnode.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.lite.R;

public class UmiPublishLoadingDialog extends DialogFragment {
    /**
     * Text for the message view, read only once in onCreateView, so setMessage must be called
     * before the view is created to take effect.
     */
    private String mMessage;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UmiCommonProgressDialog);
        // Back press does not dismiss it, and with setCanceledOnTouchOutside(false) below only
        // code can close the dialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.lay_umi_loading,container,false);
        bindView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null || getContext() == null) {
            return;
        }
        // Width and height come from one dimension, which makes the window square; this runs on
        // every resume, once the dialog window exists.
        int widthHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_umi_publish_dialog_width);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(widthHeight, widthHeight);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f; //设置阴影层透明度
        window.setAttributes(windowParams);
        window.setNavigationBarColor(0xff000000);
    }

    private void bindView(View rootView) {
        TextView tvMsg = rootView.findViewById(R.id.message);
        tvMsg.setText(mMessage);
    }

    public void setMessage(String msg) {
        mMessage = msg;
    }
}
