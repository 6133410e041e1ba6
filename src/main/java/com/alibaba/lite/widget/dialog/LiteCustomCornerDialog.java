/*
 * Wraps an Android Dialog inflated from a rounded-corner layout with icon, title, message, custom
 * content, confirm, cancel and close controls. The constructor builds the views, then installs
 * default listeners that only dismiss, so listeners set later replace those defaults. Static
 * helpers assemble common two-button and single-button dialogs. They wire an optional
 * DialogCallback that runs before dismissal and show the dialog only if the activity is not
 * finishing.
 */
package com.alibaba.lite.widget.dialog;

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

public class LiteCustomCornerDialog {
    /**
     * Used both to create the Dialog and to gate dismissal; dismiss closes the dialog only when
     * this is an Activity.
     */
    protected Context context;
    protected Dialog dialog;

    protected TextView title;
    protected TextView content;
    protected TextView sureBtn;
    protected TextView cancleBtn;
    protected ViewGroup customView;
    protected ImageView dialogIcon;
    protected ImageView closeBtn;

    public LiteCustomCornerDialog(Context context) {
        this.context = context;
        // Order matters: initDataAndListeners dereferences the views that initViews looks up, so
        // reversing the calls would throw.
        initViews();
        initDataAndListeners();
    }

    public void setContent(CharSequence content) {
        this.content.setText(content);
    }

    public void initViews() {
        dialog = new Dialog(context, R.style.dialog_custom_corner);
        dialog.setContentView(R.layout.lite_dialog_layout);
        // The icon keeps the layout's initial visibility; setIcon is the only method here that
        // makes it visible.
        dialogIcon = (ImageView) dialog.findViewById(R.id.icon);
        title = (TextView) dialog.findViewById(R.id.tv_title);
        customView = (ViewGroup) dialog.findViewById(R.id.ll_custom);
        content = (TextView) dialog.findViewById(R.id.tv_message);
        sureBtn = (TextView) dialog.findViewById(R.id.commit_btn);
        cancleBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
        closeBtn = (ImageView) dialog.findViewById(R.id.iv_close);
    }

    public void initDataAndListeners() {
        // Outside taps are ignored; the back key still cancels unless setCanceledWhenBack(false)
        // is called.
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
        // The default only dismisses; setOnConfirmClickListener replaces it, so a replacement must
        // dismiss itself, as the static helpers do.
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setCanceledWhenBack(boolean canceledOnKeyBack) {
        // Passing true installs nothing and leaves any earlier listener in place; false consumes
        // every BACK event so the dialog stays open, while other keys return false and get default
        // handling.
        if (!canceledOnKeyBack) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The instanceof check also rejects null; with a non-Activity context, or a finishing
        // activity, this method leaves the dialog open.
        if (this.context != null && this.context instanceof Activity) {
            if (!((Activity) this.context).isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.sureBtn.setOnClickListener(onConfirmClickListener);
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.cancleBtn.setOnClickListener(onCancelClickListener);
    }

    public void setOnCancelText(String cancelText) {
        this.cancleBtn.setText(cancelText);
    }

    //设置取消文字大小
    public void setCancelTextSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        this.cancleBtn.setTextSize((float) size);
    }

    public void setOnConfirmText(String confirmText) {
        this.sureBtn.setText((CharSequence) confirmText);
    }

    //设置确认文字大小
    public void setConfirmTextSize(int size) {
        this.sureBtn.setTextSize((float) size);
    }

    public void setIcon(int icon) {
        // Resource ids are positive, so 0 or a negative value leaves the icon untouched rather
        // than hiding it.
        if (icon > 0) {
            this.dialogIcon.setImageResource(icon);
            this.dialogIcon.setVisibility(View.VISIBLE);
        }
    }

    /** 自定义内容视图  */
    public void setCustomView(View customView) {
        // Each call appends to the container, so repeated calls stack views; a view that already
        // has a parent makes addView throw.
        this.customView.addView(customView);
    }

    public void setTitle(String title) {
        this.title.setText((CharSequence) title);
        // A null or empty title hides the title row.
        this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void showCloseBtn() {
        this.closeBtn.setVisibility(View.VISIBLE);
    }

    public void dismissCancelbtn() {
        this.cancleBtn.setVisibility(View.GONE);
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public LiteCustomCornerDialog dismissClosebtn() {
        this.closeBtn.setVisibility(View.GONE);
        return this;
    }


    /**
     * Both methods default to no-ops, so callers override only the button they care about.
     */
    public static class DialogCallback {

        public void onPositive() {
        }

        public void onNegative() {
        }
    }

    //基本弹窗 不显示标题
    public static LiteCustomCornerDialog showDialog(Activity activity, CharSequence msg, String negative, String positive, DialogCallback callback) {
        return showDialogWithTitle(activity, null, msg, negative, positive, callback);
    }

    //基本弹窗-自定义标题
    public static LiteCustomCornerDialog showDialogWithTitle(Activity activity, final String title, CharSequence msg, String negative, String positive, final DialogCallback callback) {
        final LiteCustomCornerDialog dialog = new LiteCustomCornerDialog(activity);
        // Same rule as setTitle: an empty or null title hides the row.
        if (!TextUtils.isEmpty(title)) {
            dialog.title.setText(title);
            dialog.title.setVisibility(View.VISIBLE);
        } else {
            dialog.title.setVisibility(View.GONE);
        }
        // An empty or null message hides the text view entirely.
        if (TextUtils.isEmpty(msg)) {
            dialog.content.setVisibility(View.GONE);
        } else {
            dialog.setContent(msg);
            // Line count is known only after layout, so centring is decided in this listener; a
            // single line is centred and longer text keeps the layout's gravity. The listener
            // stays attached and runs again on each relayout.
            dialog.content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (dialog.content.getLineCount() == 1) {
                        //调整gravity
                        dialog.content.setGravity(Gravity.CENTER);
                    }
                }
            });
        }
        // The callback runs before dismiss, so it still sees the open dialog; dismiss itself is
        // skipped if the activity is finishing by then.
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // TextView.setText treats null as empty, so a null label gives a blank button.
        dialog.setOnConfirmText(positive);
        dialog.setOnCancelText(negative);
        // The dialog is returned even when not shown, so the caller always gets an instance.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    // 单按钮弹窗，不显示标题
    public static LiteCustomCornerDialog showSingleButtonDialog(Activity activity, CharSequence msg, String positive, final DialogCallback callback) {
        return showSingleButtonDialogWithTitle(activity, null, msg, positive, callback);
    }
    //单按钮弹窗-自定义标题
    public static LiteCustomCornerDialog showSingleButtonDialogWithTitle(Activity activity, String title, CharSequence msg, String positive, final DialogCallback callback) {
        // getDialog hides the cancel button; the title visibility it sets is overridden just
        // below.
        final LiteCustomCornerDialog dialog = getDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            dialog.title.setText(title);
            dialog.title.setVisibility(View.VISIBLE);
        } else {
            dialog.title.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(msg)) {
            dialog.content.setVisibility(View.GONE);
        } else {
            dialog.content.setText(msg);
            dialog.content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (dialog.content.getLineCount() == 1) {
                        //调整gravity
                        dialog.content.setGravity(Gravity.CENTER);
                    }
                }
            });
        }
        // Only confirm is rewired; the close button, if shown, keeps its default dismiss listener
        // and never calls onNegative.
        dialog.setOnConfirmText(positive);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    //单按钮弹窗：显示标题，隐藏取消按钮
    private static LiteCustomCornerDialog getDialog(Activity activity) {
        LiteCustomCornerDialog dialog = new LiteCustomCornerDialog(activity);
        // Every caller in this class resets this visibility from its title argument.
        dialog.title.setVisibility(View.VISIBLE);
        dialog.dismissCancelbtn();
        return dialog;
    }
}
