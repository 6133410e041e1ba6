/*
 * Panel shown when location is off, with a button that opens the system location settings and a
 * retry button. The retry button calls whatever OnTryAgainInterface was passed in through handler;
 * until one is set, taps on it do nothing.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.lite.R;

public class AlibabaGPSCloseView extends AlibabaInflateView {

    public AlibabaGPSCloseView(Context context) {
        super(context);
    }

    public AlibabaGPSCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaGPSCloseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_gps_close;
    }

    @Override
    protected void onFinishChildInflate() {
        Button openButton = (Button)findViewById(R.id.gps_open_button);
        openButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The stored context may not be an Activity, and starting an activity from such a
                // context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        Button tryButton = (Button)findViewById(R.id.gps_try_button);
        tryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnTryAgainInterface != null) {
                    mOnTryAgainInterface.handler();
                }
            }
        });
    }

    @Override
    public BaseCommonView handler(Object data) {

        // Data of any other type is ignored and the previous callback stays; returning this lets
        // the caller chain further calls.
        if (data != null && data instanceof OnTryAgainInterface) {
            setOnTryAgainInterface((OnTryAgainInterface)data);
        }
        return this;
    }

}
