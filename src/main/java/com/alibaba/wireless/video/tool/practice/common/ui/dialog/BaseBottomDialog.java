package com.alibaba.wireless.video.tool.practice.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.wireless.video.tool.practice.base.BasePresenter;

/**
 * A full-width dialog at the bottom of the screen that shows its presenter's view: the presenter is
 * created with the dialog, enters scope while it shows and is destroyed when it is dismissed.
 */
public class BaseBottomDialog extends Dialog {
    protected BasePresenter mPresenter;

    public BaseBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mPresenter.getView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPresenter.performCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.performEnterScope();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.performExitScope();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!mPresenter.isDestroy()) {
            mPresenter.performDestroy();
        }
    }
}
