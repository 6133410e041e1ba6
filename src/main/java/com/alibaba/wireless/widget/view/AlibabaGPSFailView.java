/*
 * Panel for a failed location attempt with a single retry button that calls the
 * OnTryAgainInterface supplied through handler. The base class inflates the layout and then calls
 * onFinishChildInflate during construction, which is where the listener is attached.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.lite.R;

/**
 * GPS错误显示界面
 */
public class AlibabaGPSFailView extends AlibabaInflateView {

    public AlibabaGPSFailView(Context context) {
        super(context);
    }

    public AlibabaGPSFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaGPSFailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_gps_fail;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        Button tryButton = (Button)findViewById(R.id.gps_try_button);
        tryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one set through handler after
                // construction still takes effect.
                if (mOnTryAgainInterface != null) {
                    mOnTryAgainInterface.handler();
                }
            }
        });
    }

    @Override
    public BaseCommonView handler(Object data) {
        if (data != null && data instanceof OnTryAgainInterface) {
            setOnTryAgainInterface((OnTryAgainInterface)data);
        }
        return this;
    }

}
