/*
 * Hosts a bottom sheet inside an Activity so the Activity acts as a floating page over whatever is
 * behind it. onCreate reads the content URL from the launching Intent and finishes at once if it
 * is missing. Otherwise it installs a full-screen container that closes the page when tapped, then
 * builds the BottomSheetConfig and the BottomSheet, with a content adapter optionally created by
 * reflection. Later callbacks work only on that state: onStart shows the sheet, onAttachWindow
 * makes the window transparent, and onDestroy drops every reference, so callbacks made after it do
 * nothing. Dismissing the sheet finishes the Activity, and getPageName builds a page name from an
 * h5 content URL.
 */
package com.alibaba.wireless.semifloat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.actwindow.util.UriUtils;
import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter;
import com.alibaba.wireless.bottomsheet.core.BottomSheet;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.ut.util.CamelCaseUtil;

public class SemiFloatPageController implements ISemiFloatPageController {

    /**
     * Set in onCreate and cleared in onDestroy; the callbacks that use it check for null first.
     */
    protected Activity mActivity;

    /**
     * Stays null when onCreate returned early, so onStart and onActivityResult skip it in that
     * case.
     */
    protected BottomSheet mBottomSheet;

    /**
     * Built from the nav URL; getPageName reads its content type and content URL.
     */
    protected BottomSheetConfig mBottomSheetConfig;

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        Intent intent = mActivity.getIntent();
        // Without an Intent there is no URL to show, so the page closes itself instead of showing
        // an empty window.
        if (intent == null) {
            mActivity.finish();
            return;
        }

        // The same animation resource is passed as both the enter and the exit animation; onFinish
        // repeats this call for the closing transition.
        mActivity.overridePendingTransition(R.anim.anim_semi_float, R.anim.anim_semi_float);

        String navUrl = intent.getStringExtra("SEMI_FLOAT_NAV_URL");
        // A missing or empty URL closes the page before any view or sheet is built.
        if (TextUtils.isEmpty(navUrl)) {
            mActivity.finish();
            return;
        }
        // 添加一个浮层,并点击透明区域能关闭
        FrameLayout rootContainer = new FrameLayout(mActivity);
        // Taps that reach the root container, outside the sheet content, finish the Activity.
        rootContainer.setOnClickListener(view -> mActivity.finish());
        rootContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mActivity.setContentView(rootContainer);
        // decorate BottomSheetConfig
        mBottomSheetConfig = new BottomSheetConfig.Builder(navUrl).build();
        // dynamically load sheet content adapter
        ISheetContentAdapter sheetContentAdapter = getContentAdapter(intent.getStringExtra("SEMI_FLOAT_CONTENT_ADAPTER"));
        // decorate BottomSheet
        mBottomSheet = new BottomSheet.Builder(mActivity, mBottomSheetConfig).setContentAdapter(sheetContentAdapter).build();
        // Any dismissal of the sheet finishes the host Activity, so closing the sheet also closes
        // the page.
        mBottomSheet.setOnDismissListener(mActivity::finish);
    }

    @Override
    public void onStart() {
        if (mBottomSheet != null) {
            // Runs on every onStart, so the sheet is asked to show again each time the Activity
            // returns to the foreground.
            mBottomSheet.startShow();
        }
    }

    @Override
    public void onAttachWindow() {
        try {
            // Failures are only logged, so a window that cannot be restyled does not stop the page
            // from opening.
            setupWindowImmersive();
        } catch (Exception e) {
            Log.w("SemiFloatPageController", "onFocus: " + e.getMessage());
        }
    }

    @Override
    public void onFinish() {
        // 设置结束的动画
        if (mActivity != null) {
            mActivity.overridePendingTransition(R.anim.anim_semi_float, R.anim.anim_semi_float);
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the references makes the null checks in onStart, onActivityResult and
        // getPageName turn later calls into no-ops.
        mBottomSheet = null;
        mBottomSheetConfig = null;
        mActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBottomSheet != null) {
            // Forwards results so that content inside the sheet that started another screen
            // receives its answer.
            mBottomSheet.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the adapter through the class's no-argument constructor. It returns null when the
     * name is null, when the class cannot be found or instantiated (these cases are logged), or
     * when the instance does not implement ISheetContentAdapter (that case is not logged).
     */
    protected ISheetContentAdapter getContentAdapter(String contentAdapterClassName) {
        if (contentAdapterClassName != null) {
            try {
                Object instance = Class.forName(contentAdapterClassName).newInstance();
                if (instance instanceof ISheetContentAdapter) {
                    return (ISheetContentAdapter) instance;
                }
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                Log.w("SemiFloatActivity", "getContentAdapter: " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public String getPageName() {
        // Only "h5" content produces a name; other content types, or a call made before onCreate,
        // return an empty string.
        if (mBottomSheetConfig != null && "h5".equals(mBottomSheetConfig.getContentType())) {
            if (mBottomSheetConfig.getContentUrl() != null) {
                String urlWithoutQuery = UriUtils.urlWithoutQuery(mBottomSheetConfig.getContentUrl());
                if (urlWithoutQuery != null) {
                    String pageName = CamelCaseUtil.urlToCamelCase(urlWithoutQuery);
                    // getPageName therefore also has a side effect: each successful call reports
                    // the query-less URL through UTLog.
                    UTLog.updateH5PageStatus(mActivity, urlWithoutQuery);
                    return pageName;
                }
            }
        }
        return "";
    }

    /**
     * 透明化module所在的Window，达到可以透过窗口直接看到主窗口的效果
     */
    private void setupWindowImmersive() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        // Together with the transparent background, it lets the window behind this one show
        // through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. LAYOUT_FULLSCREEN with LAYOUT_STABLE lets
        // the content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
