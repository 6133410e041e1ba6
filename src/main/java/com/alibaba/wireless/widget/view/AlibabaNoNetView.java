/*
 * No-network panel with a retry button, a button that opens the system settings screen, a content
 * text and a retry label. Child views are found and listeners set during construction, and retry
 * taps go to the OnNoViewCallBack held by the base class. setContentString is not overridden here,
 * so strings passed to handler are not displayed; text changes only through the public setters.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;

public class AlibabaNoNetView extends AlibabaNoView {

    protected View mTryAgainButton;
    protected View mSettingNetButton;
    protected TextView mContentText;
    protected TextView mTryAgainText;

    public AlibabaNoNetView(Context context) {
        super(context);
    }

    public AlibabaNoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaNoNetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_no_net_layout;
    }

    /**
     * The settings button can be shown or hidden per screen; its starting visibility comes from
     * the layout.
     */
    public void showSettingButton() {
        mSettingNetButton.setVisibility(VISIBLE);
    }

    public void hiddenSettingButton() {
        mSettingNetButton.setVisibility(GONE);
    }

    public void setContentText(String text) {
        mContentText.setText(text);
    }

    public void setBtnText(String text) {
        mTryAgainText.setText(text);
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        mTryAgainButton = findViewById(R.id.v5_try_btn_nonet);
        mSettingNetButton = findViewById(R.id.v5_no_net_set_button);
        mContentText = (TextView)findViewById(R.id.v5_no_data_content_txt);
        mTryAgainText = (TextView)findViewById(R.id.v5_no_net_try_txt);
        mTryAgainButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnNoViewCallBack != null) {
                    mOnNoViewCallBack.tryAgainHandler();
                }
            }
        });

        // Reads the shared colour only at construction; a value Color.parseColor cannot read makes
        // it throw.
        if (!TextUtils.isEmpty(getCOLOR())) {
            mTryAgainButton.setBackgroundColor(Color.parseColor(getCOLOR()));
        }

        mSettingNetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Needed because the stored context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void dismissView() {
        super.dismissView();
        setVisibility(GONE);
    }

    public void setTryAgainButtonText(String txt) {
        // Looks up the same label that mTryAgainText holds, so it has the same effect as
        // setBtnText.
        TextView textView = (TextView)findViewById(R.id.v5_no_net_try_txt);
        textView.setText(txt);
    }

}
