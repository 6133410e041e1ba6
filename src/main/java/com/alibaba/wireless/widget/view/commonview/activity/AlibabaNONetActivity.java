/*
 * Shows a full-screen no-network page whose retry button checks connectivity first. With no
 * network it shows a toast and the page stays; otherwise it reloads through the inherited
 * reloadWingView. When the page was launched with the NOT_NET_FINISH extra set to true, a
 * successful retry also closes this activity.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoNetView;
import com.alibaba.wireless.widget.view.AlibabaNoView;

public class AlibabaNONetActivity extends AlibabaErrorBaseActivity {

    private AlibabaNoNetView mV5NONetView;
    private AlibabaTitleBarView mTitle;

    /**
     * Intent extra key; a true boolean under it makes a successful retry finish this page.
     */
    public static final String NOT_NET_FINISH = "finish_signal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.divine_no_net_activity);
        Bundle mB = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras; that reads as false.
        // A missing key reads as false.
        final boolean signal = mB != null && mB.getBoolean(NOT_NET_FINISH);
        mTitle = (AlibabaTitleBarView) findViewById(R.id.title);
        mTitle.setTitle("加载失败");
        mV5NONetView = (AlibabaNoNetView) findViewById(R.id.v5_no_net_ac);
        mV5NONetView.setVisibility(View.VISIBLE);
        mV5NONetView.setOnNoViewCallBack(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                // Checked on each tap, so a retry after the network comes back proceeds without
                // reopening the page.
                if (!PhoneInfo.checkNetWork(AppUtil.getApplication())) {
                    Toast.makeText(mActivity, "网络连接不可用，请稍后重试", Toast.LENGTH_LONG).show();
                } else {
                    if (signal) {
                        // finish() only schedules the close, so reloadWingView below still runs in
                        // both cases.
                        finish();
                    }
                    reloadWingView();
                }
            }
        });
    }
}
