/*
 * Shows a web page in a FragmentActivity, driven by the required "URL" intent extra. onCreate
 * builds an AliWVWebViewController inside the layout's ConstraintLayout, makes a new AliWVHandler
 * over the same UI model current, and then loads or posts the URL. Lifecycle, activity result and
 * back key events go to the controller. A local "FINISH_WEB_ACTIVITY" broadcast whose
 * "activityName" extra equals this activity's toString() finishes it; the receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.alibaba.wireless.windvane.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lite.R;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.ut.core.IDataTrack;
import com.alibaba.wireless.ut.extra.api.IPageNameCustom;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.core.AliWVHandler;
import com.alibaba.wireless.windvane.monitor.AliWebMonitor;
import com.alibaba.wireless.windvane.util.Cookie2Validator;
import com.alibaba.wireless.windvane.util.PostDataUtil;
import com.alibaba.wireless.windvane.web.controller.AliWVContainerUIModel;
import com.alibaba.wireless.windvane.web.controller.AliWVWebViewController;
import com.alibaba.wireless.windvane.web.controller.IWVContainerUIModel;
import com.alibaba.wireless.windvane.web.controller.IWebViewController;

public class AliWebViewCommonActivity extends FragmentActivity implements IPageNameCustom {

    private static final String TAG = "AliBaseWebViewActivity";

    /**
     * Created in onCreate only after the URL check passes; onKeyDown, onDestroy and
     * onWindowFocusChanged test it for null.
     */
    private IWebViewController<ConstraintLayout> mWebController;
    private String mNavUrl;

    private final BroadcastReceiver mKillSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("FINISH_WEB_ACTIVITY".equals(intent.getAction())){
                String value = intent.getStringExtra("activityName");
                // Matches on toString(), so only the instance whose string the sender supplied
                // finishes.
                if(AliWebViewCommonActivity.this.toString().equals(value)){
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cookie2Validator.checkCookie2();
        final Intent intent = getIntent();
        mNavUrl = intent.getStringExtra("URL");
        // With a missing or empty URL the activity finishes before the layout, controller, handler
        // or receiver are set up.
        if(TextUtils.isEmpty(mNavUrl)){
            finish();
            return;
        }
        setContentView(R.layout.activity_ali_webview_common);
        ConstraintLayout container = findViewById(R.id.ali_webview_common_root);
        // The post body is read before the intent's data is replaced with the parsed URL.
        final byte[] postData = PostDataUtil.getPostData(intent);
        Uri mNavUri = Uri.parse(mNavUrl);
        intent.setData(mNavUri);
        AliWVContainerUIModel model = new AliWVContainerUIModel();
        mWebController = new AliWVWebViewController();
        mWebController.onCreate(container, mNavUri, model);
        // The handler shares the controller's UI model and becomes current, so AliWebViewClient's
        // loading-hide message reaches it.
        AliWVHandler aliWVHandler = new AliWVHandler(model);
        AliWVHandler.Manager.setCurrent(aliWVHandler);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppUtil.getApplication());
        IntentFilter filter = new IntentFilter("FINISH_WEB_ACTIVITY");
        manager.registerReceiver(mKillSelfReceiver, filter);

        // A non-empty body sends a POST; a null or zero-length body uses a plain loadUrl.
        if (postData != null && postData.length > 0) {
            mWebController.postUrl(mNavUrl, postData);
        } else {
            mWebController.loadUrl(mNavUrl);
        }
        // Registers the page with the monitor under scene "Normal" after loading has been started.
        AliWebMonitor.INSTANCE().initWebView(mWebController.getCurrentUrl(), "Normal", mWebController.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebController.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mWebController.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backHistory is tried only for BACK. When it steps back, the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebController != null) {
            boolean back = mWebController.backHistory();
            if (back) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of ENTER is swallowed; ACTION_UP still goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true; // return true 是不执行回车搜索
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppUtil.getApplication());
        manager.unregisterReceiver(mKillSelfReceiver);
        if(mWebController != null){
            mWebController.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (mWebController != null) {
                IWVContainerUIModel<ConstraintLayout> uiModel = mWebController.getContainerUIModel();
                if (uiModel != null) {
                    // Immersive setup is skipped only when the title bar is hidden and the model
                    // is not immersive; for example, showTitleBar false with immersive false skips
                    // it, and showTitleBar true always runs it.
                    boolean isImmersive = !uiModel.isShowTitleBar() && uiModel.isImmersive();
                    if (isImmersive || uiModel.isShowTitleBar()) {
                        setupWindowImmersive();
                    }
                }
            }
        }
    }
    /**
     * Makes the status bar transparent with dark icons and lays the content out behind it.
     */
    private void setupWindowImmersive() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public String getPageName() {
        String name = "";
        // A string tag takes precedence: "Page_Home" becomes "Home", and an empty tag falls
        // through to the fixed default, not to the URL branch. Without a string tag, a non-empty
        // URL is camel-cased and its H5 page status updated.
        if (getWindow() != null && getWindow().getDecorView().getTag(IDataTrack.ID_UT_PAGE_NAME) instanceof String) {
            name = (String) getWindow().getDecorView().getTag(IDataTrack.ID_UT_PAGE_NAME);
            if (!TextUtils.isEmpty(name)) {
                return name.replace("Page_", "");
            }
        } else if (!TextUtils.isEmpty(mNavUrl)) {
            name = CamelCaseUtil.urlToCamelCase(mNavUrl);
            UTLog.updateH5PageStatus(this, mNavUrl);
            return name;
        }
        return "AliWebViewCommonActivity";
    }
}
