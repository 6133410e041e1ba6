// Stand-in for the login UI SDK: drives the "send code" text (any TextView in the app's layout) through its resend countdown.
package com.ali.user.mobile.ui.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownText {
    private final TextView mView;
    private CountDownTimer mTimer;
    private boolean mCountDowning;
    private CharSequence mOriginalText;

    public CountDownText(TextView view) {
        this.mView = view;
    }

    public TextView getView() {
        return mView;
    }

    public boolean isCountDowning() {
        return mCountDowning;
    }

    public void setTextColor(int color) {
        mView.setTextColor(color);
    }

    public void startCountDown(long millis, long interval) {
        cancelCountDown();
        mOriginalText = mView.getText();
        mCountDowning = true;
        mView.setEnabled(false);
        mTimer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                cancelCountDown();
            }
        };
        mTimer.start();
    }

    public void cancelCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mCountDowning) {
            mCountDowning = false;
            mView.setEnabled(true);
            if (mOriginalText != null) {
                mView.setText(mOriginalText);
            }
        }
    }
}
