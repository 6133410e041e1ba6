/*
 * Runs a consent dialog chain of up to three steps on an Activity and reports through
 * OnPrivacyResultCallBack. Stored consent skips every dialog and confirms with true. The first
 * dialog shows the agreement in a PrivacyWebView: agreeing saves consent and confirms with false,
 * declining opens a second dialog. The second dialog returns to the first or opens a third, and
 * the third returns to the first or reports rejection. The dialog field holds only the first
 * dialog and keeps it from being built twice until a later dialog clears it.
 */
package com.alibaba.lite.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialog;

/**
 * 用户协议解释文字界面
 */
public class PrivacyProtocolWindow {

    private Activity mActivity;
    /**
     * Used only in the second dialog's title; the one-argument constructor keeps this default.
     */
    private String mAppName = "示例应用";
    /**
     * Null until the first dialog is built; it stays set after agree or decline and is cleared
     * only by the later dialogs' confirm buttons.
     */
    private AliCustomCornerDialog dialog;


    public PrivacyProtocolWindow(Activity activity) {
        mActivity = activity;
    }

    public PrivacyProtocolWindow(Activity activity, String appName) {
        mActivity = activity;
        mAppName = appName;
    }


    /**
     * 第一层隐私弹窗
     */
    public void showPrivacyDialog(final OnPrivacyResultCallBack callBack) {
        //如果用户已经同意过，直接返回true即可，无需显示自定义弹窗
        if (PrivacyProtocolManager.getInstance().getReadStatus(mActivity)) {
            if (callBack != null) {
                callBack.onConfirmPrivacyProtocol(true);
            }
            return;
        }
        // Consent is checked before this guard, so after agreeing, a later call on this instance
        // still confirms with true.
        if (dialog != null) { //防止多次重复显示隐私权限弹窗
            return;
        }
        dialog = new AliCustomCornerDialog(mActivity);
        dialog.setTitle("温馨提示");
        //生成自定义弹窗
        PrivacyWebView privacyWebView = new PrivacyWebView(mActivity);
        // The web view fills the dialog width at a fixed 285 dp, converted to pixels.
        privacyWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixel(285)));
        dialog.setCustomView(privacyWebView);
        //设置相关点击事件
        dialog.setOnConfirmText("同意");
        dialog.setOnCancelText("不同意");
        // Back cannot dismiss any of the three dialogs, so their buttons are the only exits.
        dialog.setCanceledWhenBack(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存用户同意状态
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
                showSecondDialog(callBack);
            }
        });
        // Showing a dialog on a finishing or destroyed activity fails because its window token is
        // no longer valid.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }


    /**
     * 第二弹层，提示用户不同意会退出应用
     */
    private void showSecondDialog(final OnPrivacyResultCallBack callBack) {
        // This local dialog shadows the field, so the field is reached as
        // PrivacyProtocolWindow.this.dialog.
        final AliCustomCornerDialog dialog = new AliCustomCornerDialog(mActivity);
        dialog.setTitle("您需要同意本隐私政策才能继续使用" + mAppName + "应用程序");
        dialog.setContent("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。");
        //设置相关点击事件
        dialog.setOnConfirmText("查看协议");
        dialog.setOnCancelText("仍不同意");
        dialog.setCanceledWhenBack(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the field first is required, otherwise the guard in showPrivacyDialog
                // returns early and no dialog appears.
                PrivacyProtocolWindow.this.dialog = null;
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
     * 第三层，提示用户，退出应用
     */
    private void showThirdDialog(final OnPrivacyResultCallBack callBack) {
        final AliCustomCornerDialog dialog = new AliCustomCornerDialog(mActivity);
        dialog.setTitle("亲，要不再想想");
        //设置相关点击事件
        dialog.setOnConfirmText("再次查看");
        dialog.setOnCancelText("仍不同意，退出应用");
        dialog.setCancelTextSize(14);
        dialog.setCanceledWhenBack(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrivacyProtocolWindow.this.dialog = null;
                showPrivacyDialog(callBack);
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    // The only path that reports rejection; the caller decides what rejection
                    // does.
                    callBack.onRejectPrivacyProtocol();
                }
            }
        });
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }
}
