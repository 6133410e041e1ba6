/*
 * Default host activity launched by SemiFloat, built on FragmentActivity, that passes its
 * lifecycle callbacks to a SemiFloatPageController created in onCreate. Each override calls the
 * superclass first and then the controller, skipping the controller once onDestroy has cleared it.
 * It also supplies a custom page name: the class name without a trailing Activity suffix, replaced
 * by a non-empty name from the controller.
 */
package com.alibaba.wireless.semifloat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.ut.extra.api.IPageNameCustom;

/**
 * 半浮窗容器
 */
public class SemiFloatCoreActivity extends FragmentActivity implements IPageNameCustom {

    /**
     * Protected so subclasses can reach the controller; null before onCreate and after onDestroy.
     */
    protected ISemiFloatPageController mPageController;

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
            mPageController = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPageController != null) {
            mPageController.onAttachWindow();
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
    public String getPageName() {
        String pageName = this.getClass().getSimpleName();
        // 去掉类名末尾的 Activity
        if(pageName.toLowerCase().endsWith("activity")){
            pageName = pageName.substring(0, pageName.length() - "Activity".length());
        }
        if (mPageController != null) {
            // Asked on every call, so a name the controller produces later still wins; after
            // onDestroy the name taken from the class is used.
            String controlPageName = mPageController.getPageName();
            if (!TextUtils.isEmpty(controlPageName)) {
                pageName = controlPageName;
            }
        }
        return pageName;
    }
}
