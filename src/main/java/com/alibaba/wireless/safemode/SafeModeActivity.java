package com.alibaba.wireless.safemode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;

public class SafeModeActivity extends Activity implements View.OnClickListener, SafeModeCallback {
    public static String LAUNCH_KEY = "Launch";
    public static String LAUNCH_VERSION = "Version";

    private SafeModeBusiness mBusiness;
    private boolean inited = false;
    private boolean launch = true;
    private String version = "";

    private static final String TAG = "Galio.SafeModeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safemode);
        // Missing extras give launch=true and a null version, and both are passed on to
        // SafeModeBusiness unchanged.
        launch = getIntent().getBooleanExtra(LAUNCH_KEY, true);
        version = getIntent().getStringExtra(LAUNCH_VERSION);

        mBusiness = new SafeModeBusiness(getApplicationContext(), version, launch, SafeModeActivity.this);

        findViewById(R.id.activity_safemode_btn_skip).setOnClickListener(this);

        mBusiness.startCommitUTAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Killing the process here means that finishing this screen always ends the app process,
        // whichever button led to it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * inited stops a second tap from starting another clear on this instance while the first may
     * still be running.
     */
    private void init() {
        if (!inited) {
            inited = true;
            mBusiness.startFixAsync();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_safemode_btn_fix) {
            ((TextView) findViewById(R.id.activity_safemode_btn_fix)).setText(R.string.safemode_fixing);
            init();
        } else {
            // Any click other than the fix button skips the fix and relaunches straight away.
            mBusiness.startLauncher(true);
        }
    }

    @Override
    public void onFinish() {
        // Reached after the clear completes or after the 30 s timeout fires.
        mBusiness.startLauncher(false);
    }
}
