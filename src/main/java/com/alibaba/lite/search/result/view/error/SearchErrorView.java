/*
 * Error view for search results that supplies its own layout to the base no-view class, binds the
 * retry button, image and message text once children are inflated, and routes retry taps to the
 * inherited callback. The setters below dereference the bound views, so they work only after
 * onFinishChildInflate has run.
 */
package com.alibaba.lite.search.result.view.error;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.view.AlibabaNoView;

public class SearchErrorView extends AlibabaNoView {
    protected TextView mTryAgainButton;
    protected ImageView mErrorImage;
    protected TextView mErrorText;

    public SearchErrorView(Context context) {
        super(context);
    }

    public SearchErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateView() {
        // The ids looked up in onFinishChildInflate must exist in this layout.
        return R.layout.quick_layout_error_view;
    }

    public ImageView getErrorImage() {
        return mErrorImage;
    }

    public void setErrorImage(int resId) {
        mErrorImage.setImageResource(resId);
    }

    public void setContentText(String text) {
        mErrorText.setText(text);
    }

    public void setBtnText(String text) {
        mTryAgainButton.setText(text);
    }

    /**
     * isVisible is unboxed, so a null argument throws. GONE rather than INVISIBLE lets the layout
     * reclaim the button's space, and unlike the setters this returns quietly if the button is not
     * bound yet.
     */
    public void toggleBtnViewVisibility(Boolean isVisible) {
        if (mTryAgainButton == null) return;
        if (isVisible) {
            mTryAgainButton.setVisibility(View.VISIBLE);
        } else {
            mTryAgainButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        mTryAgainButton = (TextView) findViewById(R.id.error_retry_btn);
        mErrorImage = (ImageView) findViewById(R.id.error_image);
        mErrorText = (TextView) findViewById(R.id.error_msg_text);
        mTryAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is inherited and may be unset, in which case a tap does nothing.
                if (mOnNoViewCallBack != null) {
                    mOnNoViewCallBack.tryAgainHandler();
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException on an unrecognized color string, so
        // only a non-empty value is passed to it.
        if (!TextUtils.isEmpty(getCOLOR())) {
            mTryAgainButton.setBackgroundColor(Color.parseColor(getCOLOR()));
        }
    }

    @Override
    public void dismissView() {
        super.dismissView();
        // Hides the view itself after the base dismissal.
        setVisibility(GONE);
    }
}
