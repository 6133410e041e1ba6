/*
 * Wraps an android Dialog with title, icon, message, optional custom view and confirm/cancel/close
 * controls, and offers static helpers that build and show it in one call. The constructor inflates
 * the layout, looks up the views, then installs default listeners that only dismiss the dialog.
 * Callers may replace the confirm and cancel listeners; the static helpers do so, forwarding the
 * click to a DialogCallback and then dismissing. Showing and dismissing both skip a finishing
 * activity, so the returned object can be unshown.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;

/**
 * CustomDialog 样式如下
 * ------------------------
 * 标题标题
 * -------------------------
 * title内容title内容title内容
 * title内容title内容
 * title内容
 * -------------------------
 * 取消                 确定
 * ---------------------------
 *
 */
public class CustomDialog {
    protected Dialog dialog; //弹窗
    protected ImageView dialogIcon;
    protected TextView content; //弹窗文案
    protected TextView title;
    protected Context context;
    protected TextView sureBtn;
    protected TextView cancleBtn;
    protected ImageView closeBtn;
    protected ViewGroup customView;

    /**
     * initViews must run before initDataAndListeners because the latter sets listeners on the
     * views it looks up.
     */
    public CustomDialog(Context context) {
        this.context = context;
        initViews();
        initDataAndListeners();
    }

    /**
     * 通过该方法设置弹窗文案，若弹窗文案长短不统一，则需要重写该方法来进行处理，
     * 例如文案长的时候设置左对齐，短的时候设置居中对齐
     */
    public void setContent(CharSequence text) {
        content.setText(text);
    }

    public void initViews() {
        // Views are looked up on the Dialog after setContentView, so every field below refers to
        // children of this dialog's window.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialogIcon = dialog.findViewById(R.id.dialog_icon);
        title = dialog.findViewById(R.id.wave_resend_title);
        customView = dialog.findViewById(R.id.wave_custom_view);
        content = dialog.findViewById(R.id.wave_resend_content);
        sureBtn = dialog.findViewById(R.id.wave_resend_sure);
        cancleBtn = dialog.findViewById(R.id.wave_resend_cancel);
        closeBtn = dialog.findViewById(R.id.wave_resend_close);
    }

    public void initDataAndListeners() {
        // Touches outside the panel never cancel the dialog; only the buttons, close icon or back
        // key can close it.
        dialog.setCanceledOnTouchOutside(false);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // These default listeners only dismiss; a listener set through setOnConfirmClickListener
        // or setOnCancelClickListener replaces them and must dismiss on its own.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
    }

    /**
     * Passing false installs a key listener that consumes back presses; passing true installs
     * nothing and leaves any earlier key listener in place.
     */
    public void setCanceledWhenBack(boolean canceledWhenBack) {
        if (!canceledWhenBack) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Both the down and the up event of the back key return true, so the default
                    // cancel on back never runs.
                    return i == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Dismisses only when the context is an Activity that is not finishing; with any other kind of
     * context this never closes the dialog.
     */
    public void dismiss() {
        if (this.context != null &&
                (this.context instanceof Activity) &&
                !((Activity) this.context).isFinishing()
        ) {
            dialog.dismiss();
        }
    }

    /**
     * 给确定按钮添加点击事件
     */
    public void setOnConfirmClickListener(View.OnClickListener sureListener) {
        sureBtn.setOnClickListener(sureListener);
    }

    /**
     * 给取消按钮添加点击事件
     */
    public void setOnCancelClickListener(View.OnClickListener cancelListener) {
        cancleBtn.setOnClickListener(cancelListener);
    }

    public void setOnCancelText(String cancelText) {
        cancleBtn.setText(cancelText);
    }

    public void setCancelTextSize(int size) {
        cancleBtn.setTextSize(size);
    }

    public void setOnConfirmText(String confirmText) {
        sureBtn.setText(confirmText);
    }

    public void setOnConfirmBg(String bg) {


    }

    public void setConfirmTextSize(int size) {
        sureBtn.setTextSize(size);
    }

    public void setOnConfirmTextColor(String color) {


    }


    /**
     * 设置图标
     */
    public void setIcon(int resId) {
        if (resId > 0) {
            dialogIcon.setImageResource(resId);
            dialogIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setCustomView(View view) {
        // Children are appended, so calling this twice shows both views.
        customView.addView(view);
    }

    /**
     * An empty or null title hides the title view rather than leaving an empty line.
     */
    public void setTitle(String title) {
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * 展示关闭按钮
     */
    public void showCloseBtn() {
        closeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏取消按钮
     */
    public void dismissCancelbtn() {
        cancleBtn.setVisibility(View.GONE);
    }

    /**
     * 隐藏右上角关闭按钮
     *
     * @return
     */
    public CustomDialog dismissClosebtn() {
        closeBtn.setVisibility(View.GONE);
        return this;
    }

    public static class DialogCallback {
        public void onPositive() {
        }

        public void onNegative() {
        }
    }

    /**
     * Builds the two-button dialog without a title; see showDialogWithTitle.
     */
    public static CustomDialog showDialog(Activity context, CharSequence message, String negativeName, String positiveName, final DialogCallback callback) {
        return showDialogWithTitle(context, null, message, negativeName, positiveName, callback);
    }

    public static CustomDialog showDialogWithTitle(Activity context, String title, CharSequence message, String negativeName, String positiveName, final DialogCallback callback) {

        final CustomDialog dialog = new CustomDialog(context);
        if(!TextUtils.isEmpty(title)){
            dialog.title.setText(title);
            dialog.title.setVisibility(View.VISIBLE);
        }else{
            dialog.title.setVisibility(View.GONE);
        }
        // An empty message hides the content line instead of leaving blank space.
        if (TextUtils.isEmpty(message)) {
            dialog.content.setVisibility(View.GONE);
        } else {
            dialog.setContent(message);
            // Line count is only known after layout, so the check runs on each layout pass; a
            // one-line message is centred, and since nothing resets gravity it stays centred after
            // a later change to more lines.
            dialog.content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(dialog.content.getLineCount() == 1){
                        dialog.content.setGravity(Gravity.CENTER);
                    }
                }
            });
        }

        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the click then just dismisses.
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
        dialog.setOnConfirmText(positiveName);
        dialog.setOnCancelText(negativeName);
        // When the activity is finishing the dialog is built but never shown, and the caller still
        // gets the instance.
        if(!context.isFinishing()){
            dialog.show();
        }
        return dialog;

    }


    public static CustomDialog showSingleButtonDialog(Activity context, CharSequence message, String positiveName, final DialogCallback callback) {
        return showSingleButtonDialogWithTitle(context, null, message, positiveName, callback);
    }

    /**
     * Same construction as showDialogWithTitle, but getDialog hides the cancel button, so only the
     * confirm path reaches the callback and onNegative is never called.
     */
    public static CustomDialog showSingleButtonDialogWithTitle(Activity context, String title, CharSequence message, String positiveName, final DialogCallback callback) {
        final CustomDialog dialog = getDialog(context);
        // The title visibility set in getDialog is overridden here, so it ends up hidden for an
        // empty title.
        if(!TextUtils.isEmpty(title)){
            dialog.title.setText(title);
            dialog.title.setVisibility(View.VISIBLE);
        }else{
            dialog.title.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(message)) {
            dialog.content.setVisibility(View.GONE);
        } else {
            dialog.content.setText(message);
            dialog.content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(dialog.content.getLineCount() == 1){
                        dialog.content.setGravity(Gravity.CENTER);
                    }
                }
            });
        }
        dialog.setOnConfirmText(positiveName);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        if (!context.isFinishing()) {
            dialog.show();
        }
        return dialog;

    }

    /**
     * Makes the title visible and removes the cancel button, giving the single-button layout.
     */
    private static CustomDialog getDialog(Activity context) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.title.setVisibility(View.VISIBLE);
        dialog.dismissCancelbtn();
        return dialog;
    }
}
