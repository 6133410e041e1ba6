/*
 * Collects a navigation URL, an optional content adapter class and a host activity class, then
 * launches that host activity with them as intent extras. The host falls back to a static default,
 * SemiFloatCoreActivity unless replaced, resolved when startShow runs. Without a URL nothing is
 * launched, and a finishing activity context is swapped for the application so the launch still
 * proceeds.
 */
package com.alibaba.wireless.semifloat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter;
import com.alibaba.wireless.util.AppUtil;

public class SemiFloat {

    /**
     * Intent extra keys under which startShow stores the URL and the adapter class name.
     */
    static final String NAV_URL = "SEMI_FLOAT_NAV_URL";

    static final String CONTENT_ADAPTER = "SEMI_FLOAT_CONTENT_ADAPTER";

    private static Class<? extends Activity> sDefaultContextActivity = SemiFloatCoreActivity.class;

    /**
     * A null class is ignored, so the default host can never become null.
     */
    public static void setDefaultContextActivity(Class<? extends Activity> clz) {
        if (clz == null) {
            return;
        }
        sDefaultContextActivity = clz;
    }

    private String mNavUrl;
    private String mContentAdapter;
    private Class<? extends Activity> mContextActivity;

    public SemiFloat setNavUrl(String navUrl) {
        mNavUrl = navUrl;
        return this;
    }

    public SemiFloat setContentAdapter(Class<? extends ISheetContentAdapter> adapter) {
        // Only the class name travels in the intent; passing null throws NullPointerException
        // here.
        mContentAdapter = adapter.getName();
        return this;
    }

    public SemiFloat setContextActivity(Class<? extends Activity> activity) {
        mContextActivity = activity;
        return this;
    }

    public void startShow(Context context) {
        if (TextUtils.isEmpty(mNavUrl)) {
            return;
        }
        // Once filled, this instance keeps that host even if the static default changes later.
        if (mContextActivity == null) {
            mContextActivity = sDefaultContextActivity;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            context = AppUtil.getApplication();
        }
        if (context == null) {
            return;
        }

        Intent starter = new Intent(context, mContextActivity);
        starter.putExtra(NAV_URL, mNavUrl);
        if (!(TextUtils.isEmpty(mContentAdapter))) {
            starter.putExtra(CONTENT_ADAPTER, mContentAdapter);
        }
        // Needed because the context may be the application, which cannot start an activity
        // outside a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}
