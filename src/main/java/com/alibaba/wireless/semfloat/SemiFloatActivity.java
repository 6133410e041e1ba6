/*
 * Hosts a semi-float page by passing its lifecycle callbacks to a SemiFloatPageController built in
 * onCreate. Each override runs the superclass step first and then the controller's matching hook,
 * so the controller sees the activity already updated. The controller is released in onDestroy,
 * and every later callback skips it through a null check. The page name comes from the controller
 * when it supplies a non-empty one.
 */
package com.alibaba.wireless.semfloat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.semifloat.ISemiFloatPageController;
import com.alibaba.wireless.semifloat.SemiFloatPageController;

/**
 * 半浮窗容器
 */
public class SemiFloatActivity extends AlibabaBaseLibActivity{

    /**
     * Non-null from onCreate until onDestroy and null outside that window, which the guarded
     * callbacks rely on.
     */
    private ISemiFloatPageController mPageController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageController = new SemiFloatPageController();
        mPageController.onCreate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPageController != null) {
            mPageController.onStart();
        }
    }

    @Override
    public String getSimpleActivityName() {
        String simpleActivityName = super.getSimpleActivityName();
        if (mPageController != null) {
            String pageName = mPageController.getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                // A null or empty controller name keeps the superclass name.
                simpleActivityName = pageName;
            }
        }
        return simpleActivityName;
    }

    @Override
    public void finish() {
        super.finish();
        if (mPageController != null) {
            mPageController.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageController != null) {
            mPageController.onDestroy();
            // Cleared so a late finish, result or attach callback cannot reach a destroyed
            // controller.
            mPageController = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPageController != null) {
            mPageController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPageController != null) {
            mPageController.onAttachWindow();
        }
    }
}
