/*
 * Collects title, message, detail, icon, background and button settings through chained setters
 * and hands them all to a wrapped AlibabaCommonBaseDialog only when show is called. The owning
 * activity is held through a SoftReference and is used solely to resolve resource ids into text or
 * drawables at the moment a setter runs. Listener, touch, view and button-visibility setters, by
 * contrast, forward to the wrapped dialog immediately. onDestroy, also reached through cancel,
 * releases the wrapped dialog and the activity, after which every forwarding method does nothing
 * and isShowing reports false.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.SoftReference;

public class AlibabaAlertDialog implements DialogInterface {
    /**
     * 持有Activity的软引用
     */
    private SoftReference<Activity> mActivity;
    /**
     * Wrapped dialog that does the rendering; it becomes null after onDestroy, which is why every
     * method checks it before use.
     */
    private AlibabaCommonBaseDialog mV5CommonBaseDialog;
    private CharSequence mTitle;
    private CharSequence mDetail;
    private CharSequence mMessage;
    private int mIcon;
    private CharSequence mPositiveButtonText;
    private OnClickListener mPositiveButtonListener;
    private CharSequence mNegativeButtonText;
    private OnClickListener mNegativeButtonListener;

    /**
     * Background resource and text colour are stored as given and passed on untouched at show;
     * both stay 0 when setPositveButtonStyle is never called.
     */
    private int mPositiveBackgroundRes;
    private int mPositiveTextColor;

    private Drawable mBackGround;

    /**
     * Delegates with an animation style of -1, the value used when no style is chosen.
     */
    public AlibabaAlertDialog(Activity ownerActivity) {
        this(ownerActivity, -1);
    }

    public AlibabaAlertDialog(Activity ownerActivity, int animationStyle) {
        mActivity = new SoftReference<Activity>(ownerActivity);
        mV5CommonBaseDialog = new AlibabaCommonBaseDialog(ownerActivity, this, animationStyle);
    }

    public AlibabaAlertDialog setBackGroundForPop(int backGroundID){
        // Ignored for ids of 0 or below or once the activity has been reclaimed, leaving any
        // earlier background in place.
        if (backGroundID > 0 && mActivity != null && mActivity.get() != null) {
            mBackGround = mActivity.get().getResources().getDrawable(backGroundID);
        }
        return this;
    }

    public AlibabaAlertDialog setTitle(int titleId) {
        // The text is resolved now, not at show, and only if the activity is still reachable;
        // otherwise the previous title stays.
        if (mActivity != null && mActivity.get() != null) {
            mTitle = mActivity.get().getResources().getText(titleId);
        }
        return this;
    }

    public AlibabaAlertDialog setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public AlibabaAlertDialog setDetail(int detailId) {
        if (mActivity != null && mActivity.get() != null) {
            mDetail = mActivity.get().getResources().getText(detailId);
        }
        return this;
    }

    public AlibabaAlertDialog setDetail(CharSequence detail) {
        mDetail = detail;
        return this;
    }

    public AlibabaAlertDialog setMessage(int messageId) {
        if (mActivity != null && mActivity.get() != null) {
            mMessage = mActivity.get().getResources().getText(messageId);
        }
        return this;
    }

    public AlibabaAlertDialog setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public AlibabaAlertDialog setIcon(int iconId) {
        mIcon = iconId;
        return this;
    }

    public AlibabaAlertDialog setPositiveButton(int textId, final OnClickListener listener) {
        // The listener is stored even if the activity is gone and the text could not be resolved,
        // so the button may keep an older or null label.
        if (mActivity != null && mActivity.get() != null) {
            mPositiveButtonText = mActivity.get().getResources().getText(textId);
        }
        mPositiveButtonListener = listener;
        return this;
    }

    public AlibabaAlertDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public AlibabaAlertDialog setPositveButtonStyle(int bgResId, int textColor) {
        mPositiveBackgroundRes = bgResId;
        mPositiveTextColor = textColor;
        return this;
    }

    public AlibabaAlertDialog setNegativeButton(int textId, final OnClickListener listener) {
        if (mActivity != null && mActivity.get() != null) {
            mNegativeButtonText = mActivity.get().getResources().getText(textId);
        }
        mNegativeButtonListener = listener;
        return this;
    }

    public AlibabaAlertDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    public AlibabaAlertDialog setOnDismissListener(OnDismissListener l) {
        // Unlike the text setters, this forwards to the wrapped dialog straight away.
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.setOnDismissListener(l);
        }
        return this;
    }

    public AlibabaAlertDialog show() {
        if (mV5CommonBaseDialog != null) {
            // An already visible dialog is left alone, so values changed since it opened are not
            // applied until it is shown again after closing.
            if (mV5CommonBaseDialog.isShowing()) {
                return this;
            }
            // Each stored value, null or 0 included, is pushed on every show, so the wrapped
            // dialog mirrors the current fields.
            mV5CommonBaseDialog.setTitle(mTitle);
            mV5CommonBaseDialog.setMessage(mMessage);
            mV5CommonBaseDialog.setDetail(mDetail);
            mV5CommonBaseDialog.setIcon(mIcon);
            mV5CommonBaseDialog.setBackGround(mBackGround);
            mV5CommonBaseDialog.setPositiveButton(mPositiveButtonText, mPositiveButtonListener);
            mV5CommonBaseDialog.setPositiveButtonStyle(mPositiveBackgroundRes, mPositiveTextColor);
            mV5CommonBaseDialog.setNegativeButton(mNegativeButtonText, mNegativeButtonListener);
            mV5CommonBaseDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.dismiss();
        }
    }

    /**
     * Releases the wrapped dialog, clears the soft reference and drops both listeners; afterwards
     * show does nothing because it checks for the null dialog.
     */
    public void onDestroy() {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.onDestroy();
        }
        if (mActivity != null) {
            mActivity.clear();
        }

        mActivity = null;
        mV5CommonBaseDialog = null;
        mPositiveButtonListener = null;
        mNegativeButtonListener = null;
    }

    public void cancel() {
        // Cancel tears the dialog down completely rather than just hiding it, so a later show does
        // nothing.
        onDestroy();
    }

    public void setOwnerActivity(Activity activity) {
        // Only the reference used for resource lookups changes; the wrapped dialog keeps the
        // activity it was created with.
        mActivity = new SoftReference<Activity>(activity);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.setOnKeyListener(listener);
        }
    }

    public Activity getOwnerActivity() {
        // Returns null after onDestroy or once the soft reference has been cleared by the garbage
        // collector.
        return mActivity != null ? mActivity.get() : null;
    }

    public boolean isShowing() {
        if (mV5CommonBaseDialog != null) {
            return mV5CommonBaseDialog.isShowing();
        }
        return false;
    }

    public AlibabaAlertDialog setOutsideTouchable(boolean isTouchable){
        if (mV5CommonBaseDialog != null){
            mV5CommonBaseDialog.setOutsideTouchable(isTouchable);
        }
        return this;
    }

    public AlibabaAlertDialog setCancelable(boolean b) {
        if (mV5CommonBaseDialog != null){
            mV5CommonBaseDialog.setCancelable(b);
        }
        return this;
    }

    public AlibabaAlertDialog setView(View v) {
        if (mV5CommonBaseDialog != null){
            mV5CommonBaseDialog.setView(v);
        }
        return this;
    }

    public AlibabaAlertDialog showContentIcon() {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.showContentIcon();
        }

        return this;
    }

    /**
     * 隐藏dialog中底部button
     */
    public AlibabaAlertDialog hiddenButtons() {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.hiddenButtons();
        }
        return this;
    }

    /**
     * 隐藏dialog中关闭按钮
     */
    public AlibabaAlertDialog hiddenCloseButton() {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.hideCloseButton();
        }
        return this;
    }

    /**
     * 设置关闭键图片
     */
    public AlibabaAlertDialog setCloseButtonSrc(int resId) {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.setCloseButtonSrc(resId);
        }
        return this;
    }

    public AlibabaAlertDialog setContentLayoutParams(int topmargin, int bottomMargin) {
        if (mV5CommonBaseDialog != null) {
            mV5CommonBaseDialog.setContentLayoutParams(topmargin, bottomMargin);
        }
        return this;
    }

}
