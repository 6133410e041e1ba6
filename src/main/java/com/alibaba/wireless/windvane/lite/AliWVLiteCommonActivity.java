/*
 * Hosts a web page in a full-screen activity: it reads the "URL" extra, builds an
 * AliWVLiteWebViewController on the layout root, loads the page, and then forwards lifecycle
 * calls, activity results and the back key to that controller. A local broadcast receiver lets
 * other code finish this activity or change its title. A broadcast is handled only when its
 * "contextId" extra equals this activity's toString() value. On window focus the status bar is
 * made transparent and the layout extends under it, depending on the controller's UI model.
 */
package com.alibaba.wireless.windvane.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.lite.controller.AliWVLiteWebViewController;
import com.alibaba.wireless.windvane.util.Cookie2Validator;
import com.alibaba.wireless.windvane.web.controller.IWVContainerUIModel;

public class AliWVLiteCommonActivity extends FragmentActivity {
    private AliWVLiteWebViewController mWebViewController;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the URL check, so finish and title broadcasts are received even when
        // no page is loaded; onDestroy unregisters it.
        initBroadcastReceiver();

        setContentView(R.layout.activity_ali_wv_lite_common);

        Cookie2Validator.checkCookie2();

        ConstraintLayout rlRoot = findViewById(R.id.ali_windvane_lite_root);
        String url = getIntent().getStringExtra("URL");
        // With a missing or empty URL the controller stays null and the activity shows only the
        // empty layout; every later callback null-checks the controller for this reason.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        mWebViewController = new AliWVLiteWebViewController();
        // The controller must be attached to the root layout before loadUrl is called on the next
        // step.
        mWebViewController.onCreate(rlRoot, uri);

        mWebViewController.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWebViewController != null) {
            mWebViewController.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebViewController != null) {
            mWebViewController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebViewController != null) {
            mWebViewController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebViewController != null) {
            mWebViewController.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered before the controller is destroyed, so a late title broadcast cannot reach
        // a controller that is being torn down.
        destroyBroadcastReceiver();

        if (mWebViewController != null) {
            mWebViewController.onDestroy();
            // Cleared so any callback arriving after destruction skips the controller.
            mWebViewController = null;
        }
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Senders must put exactly this activity's toString() value here, because that is
                // the only value accepted below.
                String contextId = intent.getStringExtra("contextId");
                // only handle broadcasts addressed to this activity instance
                if (!AliWVLiteCommonActivity.this.toString().equals(contextId)) {
                    return;
                }

                if ("finishWvLiteActivity".equals(action)) {
                    finish();
                } else if ("updateTitle".equals(action)) {
                    String title = intent.getStringExtra("title");
                    // Empty titles are ignored, as are titles that arrive when there is no
                    // controller or no UI model.
                    if (!TextUtils.isEmpty(title) && mWebViewController != null && mWebViewController.getContainerUIModel() != null) {
                        mWebViewController.getContainerUIModel().updateTitle(title);
                    }
                }
            }
        };

        // Gets the manager through the application context, so the receiver shares one app-wide
        // instance with the senders.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtil.getApplication());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finishWvLiteActivity");
        intentFilter.addAction("updateTitle");
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void destroyBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtil.getApplication());
            localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWebViewController != null) {
            mWebViewController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when the controller reports that it went back in web history;
            // otherwise the default handling runs, which usually finishes the activity.
            if (mWebViewController != null && mWebViewController.backHistory()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && mWebViewController != null) {
            IWVContainerUIModel<ConstraintLayout> containerUIModel = mWebViewController.getContainerUIModel();
            if (containerUIModel != null) {
                // This condition reduces to isShowTitleBar() || isImmersive(), so the immersive
                // setup is skipped only when both are false.
                if ((!containerUIModel.isShowTitleBar() && containerUIModel.isImmersive()) || containerUIModel.isShowTitleBar()) {
                    setupWindowImmersive();
                }
            }
        }
    }

    private void setupWindowImmersive() {
        Window window = getWindow();
        // This flag is required for setStatusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lays content out under the status bar with stable insets and uses dark status-bar icons
        // for a light background.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
