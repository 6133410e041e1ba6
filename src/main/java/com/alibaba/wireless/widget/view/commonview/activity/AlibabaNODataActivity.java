/*
 * Shows a full-screen no-data page under a title bar carrying a load-failure message, with base
 * behaviour inherited from AlibabaErrorBaseActivity. The layout's no-data view is made visible and
 * its retry button calls the inherited reloadWingView.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.AlibabaNoView;

public class AlibabaNODataActivity extends AlibabaErrorBaseActivity {


    private AlibabaNoDataView mV5NODataView;
    private AlibabaTitleBarView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.divine_no_data_activity);
        mTitle = (AlibabaTitleBarView) findViewById(R.id.title);
        mTitle.setTitle("加载失败");
        mV5NODataView = (AlibabaNoDataView) findViewById(R.id.v5_no_data_ac);
        // Set visible explicitly so the no-data state shows whatever visibility the layout gives
        // this view.
        mV5NODataView.setVisibility(View.VISIBLE);
        mV5NODataView.setOnNoViewCallBack(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                reloadWingView();
            }
        });
    }
}
