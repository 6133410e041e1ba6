/*
 * Drives the privacy-consent flow on an Activity as a chain of dialogs. showPrivacyDialog goes
 * straight to the callback when consent is already recorded. Otherwise it shows the policy in a
 * PrivacyWebView; refusing leads to a second dialog and then a third, each of which can return to
 * the first, and the last can report rejection. The dialog field holds the first dialog so
 * repeated calls do not stack copies, and the follow-up dialogs clear it before reopening the
 * first. Every show is skipped when the activity is finishing or destroyed.
 */
package com.alibaba.wireless.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.lite.splash.OnAuthorityCallback;
import com.alibaba.lite.splash.OnPrivacyResultCallBack;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialog;

public class PrivacyProtocolWindow {
    private AliCustomCornerDialog dialog;
    private final Activity mActivity;
    /**
     * Inserted into the second dialog's title. The one-argument constructor keeps this default.
     */
    private String mAppName ="示例应用";

    public PrivacyProtocolWindow(Activity activity) {
        mActivity = activity;
    }

    public PrivacyProtocolWindow(Activity activity, String appName) {
        mActivity = activity;
        mAppName = appName;
    }


    /**
     * 应用权限说明
     */
    public void showApplicationAuthorityDialog(final OnAuthorityCallback callback) {
        // A plain Dialog kept in a local variable, separate from the dialog field, so it does not
        // affect the privacy flow's duplicate guard.
        Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(R.layout.application_authority_layout);
        TextView confirm = (TextView) dialog.findViewById(R.id.wave_text_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComfirm();
            }
        });
        // Showing a dialog for a finishing or destroyed activity fails for lack of a valid window,
        // so in that state the dialog is not shown.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }

    }


    /**
     * 展示隐私政策对话框
     */
    public void showPrivacyDialog(final OnPrivacyResultCallBack callBack) {
        // Passing true tells the callback that consent was already stored; the agree button below
        // passes false to signal consent given just now.
        if (PrivacyProtocolManager.getInstance().getReadStatus(mActivity)) {
            if (callBack != null) {
                callBack.onConfirmPrivacyProtocol(true);
            }
            return;
        }
        // A first dialog already exists, so this call does nothing. The field only becomes null
        // again when the second or third dialog sends the user back.
        if (dialog != null) {
            return;
        }
        dialog = new AliCustomCornerDialog(mActivity);
        dialog.setTitle("温馨提示");
        PrivacyWebView privacyWebView = new PrivacyWebView(mActivity);
        privacyWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dipToPixel(285)));
        dialog.setCustomView(privacyWebView);
        dialog.setOnConfirmText("同意");
        dialog.setOnCancelText("不同意");
        // The back key cannot close the dialog, so the user has to pick one of the two buttons.
        dialog.setCanceledWhenBack(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the callback runs, so a later getReadStatus returns true unless a
                // newer remote update time arrives.
                PrivacyProtocolManager.getInstance().saveReadStatus(mActivity);
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onConfirmPrivacyProtocol(false);
                }
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The field still refers to this dismissed dialog until the next step clears it.
                showSecondDialog(callBack);
            }
        });

        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }


    /**
     * 弹出二级弹窗
     */
    private void showSecondDialog(final OnPrivacyResultCallBack callBack) {
        // This local variable shadows the field, which is why the listeners use the qualified
        // PrivacyProtocolWindow.this.dialog.
        final AliCustomCornerDialog dialog = new AliCustomCornerDialog(mActivity);
        dialog.setTitle("您需要同意本隐私政策才能继续使用" + mAppName + "应用程序");
        dialog.setContent("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。");
        dialog.setOnConfirmText("查看协议");
        dialog.setOnCancelText("仍不同意");
        dialog.setCanceledWhenBack(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the field lets showPrivacyDialog build a fresh first dialog instead of
                // stopping at its guard.
                PrivacyProtocolWindow.this.dialog =null;
                showPrivacyDialog(callBack);
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showThirdDialog(callBack);
            }
        });
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }


    /**
     * 弹出第三次挽留弹窗
     */
    private void showThirdDialog(final OnPrivacyResultCallBack callBack) {
        final AliCustomCornerDialog dialog = new AliCustomCornerDialog(mActivity);
        dialog.setTitle("亲，要不再想想");
        dialog.setOnConfirmText("再次查看");
        dialog.setOnCancelText("仍不同意，退出应用");
        dialog.setCancelTextSize(14);
        dialog.setCanceledWhenBack(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrivacyProtocolWindow.this.dialog =null;
                showPrivacyDialog(callBack);
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    // The only path that reports refusal. Nothing is saved, so getReadStatus stays
                    // false.
                    callBack.onRejectPrivacyProtocol();
                }
            }
        });

        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }

}
