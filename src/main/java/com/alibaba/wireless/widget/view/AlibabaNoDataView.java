/*
 * Empty-result panel with a retry button, a content text and a notice text. Child views are looked
 * up during construction. A retry tap goes to the OnNoViewCallBack set through the base class, and
 * string data passed to handler ends up in the content text through setContentString.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.lite.R;

public class AlibabaNoDataView extends AlibabaNoView {

    protected View mTryAgainButton;
    protected TextView mContentText;
    protected TextView mNoticeText;

    public AlibabaNoDataView(Context context) {
        super(context);
    }

    public AlibabaNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaNoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_no_data_layout;
    }

    @Override
    protected void onFinishChildInflate() {
        mTryAgainButton = findViewById(R.id.v5_try_btn_nodata);
        mContentText = (TextView)findViewById(R.id.v5_no_data_content_txt);
        mNoticeText = (TextView)findViewById(R.id.comm_error_reason);
        mTryAgainButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnNoViewCallBack != null) {
                    mOnNoViewCallBack.tryAgainHandler();
                }
            }
        });

        // The shared colour is read only here, during construction, so it must be set before this
        // panel is created to affect it; a value Color.parseColor cannot read makes it throw.
        if (!TextUtils.isEmpty(getCOLOR())) {
            mTryAgainButton.setBackgroundColor(Color.parseColor(getCOLOR()));
        }
    }

    @Override
    public void dismissView() {
        super.dismissView();
        // Sets GONE itself because the base dismissView does nothing.
        setVisibility(GONE);
    }

    @Override
    public boolean handleData(Object data) {
        return super.handleData(data);
    }

    @Override
    protected void setContentString(String text) {
        mContentText.setText(text);
    }

    public void setBtnText(String text) {
        // The layout's retry view must be a Button for this cast and getTryAgainButton to work.
        Button button = (Button)mTryAgainButton;
        button.setText(text);
    }

    public Button getTryAgainButton() {
        return (Button)mTryAgainButton;
    }

    public void hideButton() {
        mTryAgainButton.setVisibility(GONE);
    }

}
