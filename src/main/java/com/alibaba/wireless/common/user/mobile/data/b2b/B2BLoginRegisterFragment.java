/*
 * Two-step mobile register page that will not register until the user agrees to the protocol. A
 * checkbox icon toggles isChecked. The register button registers straight away when the box is
 * ticked, and otherwise opens a consent dialog. In that dialog, agreeing ticks the box and
 * registers, while refusing unticks it and shows a toast.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.register.ui.AliUserTwoStepMobileRegisterFragment;
import com.alibaba.lite.R;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.utils.CommonUtil;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialog;
import com.alibaba.wireless.widget.dialog.AliCustomCornerDialogV3;

public class B2BLoginRegisterFragment extends AliUserTwoStepMobileRegisterFragment {

    //默认为false,即不勾选
    private boolean isChecked = false;

    @Override
    protected int getLayoutContent() {
        // The layout must contain fawu_text, fawu_checklayout and check_image, because
        // initCheckNew and the dialog callbacks look them up by id.
        return R.layout.fragment_login_regiseter;
    }


    @Override
    protected void initViews(View view) {
        // The protocol views are set up before super.initViews. The register listener is set after
        // it, so it replaces any listener the superclass put on mRegBtn.
        initCheckNew(view);
        super.initViews(view);
        mRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    doRealAction(LoginClickAction.ACTION_REG);
                } else {
                    privacyDialog();
                }

            }
        });
    }


    private void initCheckNew(View view) {
        // The protocol text is built from the new title and the protocol items in grey.
        // LinkMovementMethod is needed for the link spans in it to react to taps.
        SpannableString spannableString = CommonUtil.getSpan(CommonUtil.getTitleNew(), CommonUtil.getProtocolItems(), "#666666", false);
        TextView closeAccounts = view.findViewById(R.id.fawu_text);
        closeAccounts.setText(spannableString);
        closeAccounts.setClickable(true);
        closeAccounts.setMovementMethod(LinkMovementMethod.getInstance());
        View checkLayout = view.findViewById(R.id.fawu_checklayout);
        ImageView img = view.findViewById(R.id.check_image);
        // The icon starts unticked to match isChecked being false.
        img.setImageResource(R.drawable.user_uncheck_new);
        // The same listener is put on both the icon and its surrounding layout, so tapping either
        // one flips isChecked and swaps the icon.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    img.setImageResource(R.drawable.user_uncheck_new);
                    isChecked = false;
                } else {
                    img.setImageResource(R.drawable.user_check_new);
                    isChecked = true;
                }
            }
        };
        img.setOnClickListener(listener);
        checkLayout.setOnClickListener(listener);


    }

    private void privacyDialog() {
        // The dialog shows the protocol items as links, with "不同意" as the negative button and "同意"
        // as the positive one.
        AliCustomCornerDialogV3.showDialogWithTitleAndContentClickable(
                getActivity(),
                "服务协议及隐私保护",
                CommonUtil.getSpan(CommonUtil.getContentDialog(), CommonUtil.getProtocolItems(), "#222222", false),
                "不同意",
                "同意",
                new AliCustomCornerDialog.DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Agreeing sets the same state a tick would, updates the icon when it is
                        // found, then runs the registration the button would have run.
                        isChecked = true;
                        ImageView imageChecked = getView().findViewById(R.id.check_image);
                        if (imageChecked != null) {
                            imageChecked.setImageResource(R.drawable.user_check_new);
                        }
                        doRealAction(LoginClickAction.ACTION_REG);
                    }

                    @Override
                    public void onNegative() {
                        // Refusing leaves the box unticked and shows a toast, and nothing is
                        // registered.
                        isChecked = false;
                        ImageView imageChecked = getView().findViewById(R.id.check_image);
                        imageChecked.setImageResource(R.drawable.user_uncheck_new);
                        ToastUtil.showToast("请同意隐私协议");
                    }
                }
        );
    }


}
