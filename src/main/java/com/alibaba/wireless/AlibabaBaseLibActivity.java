package com.alibaba.wireless;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.opentracing.span.ActivitySpanImp;
import com.alibaba.wireless.telescope.anr.AliMonitorSharedPreferencesWrapper;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.LayoutInflaterManager;
import com.taobao.tao.util.SystemBarDecorator;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Base FragmentActivity that hooks common behavior into the lifecycle. Before onCreate it installs
 * itself as the layout inflater factory, then it creates a tracing span, applies the shared
 * transition animations and sets up the system bar decorator. Each resume updates the tracked page
 * name, stops and state saves reset the fragment saved-state flag, and finish applies the exit
 * animations. It also pins the font scale to 1, wraps shared preferences when profiling is on,
 * routes connectivity lookups on older APIs through the application context, and keeps in a static
 * weak reference the last activity that got a touch down or up.
 */
public class AlibabaBaseLibActivity extends FragmentActivity {

    private static final String TAG = "AlibabaBaseLibActivity";
    protected Activity mActivity;

    private boolean isUseParentClick = false;

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        SharedPreferences sp = super.getSharedPreferences(name, mode);
        // With profiling on, the preferences are wrapped in a monitoring wrapper; otherwise the
        // platform instance is returned unchanged.
        if (Global.isProfEnable()) {
            return new AliMonitorSharedPreferencesWrapper(name, sp);
        }
        return sp;
    }

    protected SystemBarDecorator mSystemBarDecorator;


    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so this activity's factory is in place before any inflation.
        // If done afterwards, the inflater may already have a factory and the null check would
        // skip it.
        installViewFactory();
        super.onCreate(savedInstanceState);
        createSpan();

        AppAnimManager am = AppAnimManager.instance();
        // Animation ids come from the shared AppAnimManager, and nothing is overridden until the
        // override is enabled there.
        if (am.shouldOverrideAnim()) {
            overridePendingTransition(am.getCreateEnterAnim(), am.getCreateCloseAnim());
        }
        mActivity = this;
        mSystemBarDecorator = new SystemBarDecorator(this);
        if (isImmersiveStatus()) {
            mSystemBarDecorator.enableImmersiveStatusBar();
        }

        // Seller builds also initialise LayoutInflaterManager; a failure is logged and onCreate
        // goes on.
        if (AppUtil.isSeller()) {
            try {
                LayoutInflaterManager.init(this);
            } catch (Throwable t) {
                Log.e(TAG, "onCreate error:" + t.getMessage());
            }
        }
    }

    protected void createSpan() {
        try {
            ActivitySpanImp.createSpan(this, getSimpleActivityName());
        } catch (Throwable t) {
            Log.e(TAG, "createSpan error:" + t.getMessage());
        }
    }

    protected void onStart() {

        super.onStart();
    }

    protected void settingActivityClickable() {
        setUseParentClick(true);
    }

    @Override
    protected void onResume() {
        // Every resume re-registers the page name with DataTrack through setUseParentClick(true).
        settingActivityClickable();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStateNotSaved clears the fragment manager's saved-state flag, so fragment commits made
        // after stop or save are not rejected as coming after onSaveInstanceState.
        onStateNotSaved();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onStateNotSaved();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean isOSSuooprt() {
        return true;
    }

    public boolean isImmersiveStatus() {
        return false;
    }

    @Deprecated
    protected void pageEnter(String CurPageName) {

    }

    @Deprecated
    protected void pageLeave(String CurPageName) {

    }


    /**
     * Strips a trailing "activity" of 8 characters in any letter case. For example, "HomeActivity"
     * gives "Home"; other names are returned as they are.
     */
    public String getSimpleActivityName() {
        String simpleName = this.getClass().getSimpleName();
        if (simpleName.toLowerCase().endsWith("activity")) {
            simpleName = simpleName.substring(0, simpleName.length() - 8);
        }
        return simpleName;
    }


    public boolean isUseParentClick() {
        return this.isUseParentClick;
    }

    /**
     * Passing true updates the tracked page name, and passing false tells DataTrack to skip this
     * page. The isUseParentClick field is not written here; only closeParentClick changes it.
     */
    public void setUseParentClick(boolean _isUseParentClick) {
        if (!_isUseParentClick) {
            DataTrack.getInstance().pageSkip(this);
        } else {
            DataTrack.getInstance().updatePageName(this, getSimpleActivityName());
        }

    }

    protected void closeParentClick() {
        this.isUseParentClick = false;
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();

        // A non-default system font scale is reset to 1 on every getResources call, so text sizes
        // ignore the user's font setting.
        if (config.fontScale != 1) {
            //非默认值
            config.fontScale = 1;
            try {
                res.updateConfiguration(config, res.getDisplayMetrics());
            } catch (Exception e) {
                com.alibaba.wireless.core.util.Log.e(TAG, "updateConfiguration fail" + e);
            }
        }
        return res;

    }

    @Override
    public void finish() {
        super.finish();
        AppAnimManager am = AppAnimManager.instance();
        if (am.shouldOverrideAnim()) {
            // Called right after super.finish so the exit animation pair replaces the default
            // transition.
            overridePendingTransition(am.getExitEnterAnim(), am.getExitCloseAnim());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HashMap<String, String> args = new HashMap<>(1);
        // Back presses are tracked as "amug_back" with an empty argument map, after the default
        // handling has run.
        DataTrack.getInstance().customEvent("", "amug_back", args);
    }

    private void installViewFactory() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // setFactory2 throws if the inflater already has a factory, so it is set only when none
        // exists.
        if (layoutInflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(layoutInflater, this);
        }
    }

    @Override
    public Object getSystemService(String key) {
        // Connectivity lookups go through the application context on API 33 and below
        if (Build.VERSION.SDK_INT <= 33 && Context.CONNECTIVITY_SERVICE.equals(key)) {
            // This binds the connectivity manager to the application context rather than to this
            // activity. A null application context falls back to the default lookup.
            Context context = getApplicationContext();
            if (context != null) {
                 return context.getSystemService(key);
            }
        }
        return super.getSystemService(key);
    }


    /**
     * Held weakly so the last touched activity can still be collected; getTouchActivity returns
     * null before any touch or after collection.
     */
    private static WeakReference<Activity> sTouchActivityWrf;
    public static Activity getTouchActivity() {
        WeakReference<Activity> touchActivityWrf = sTouchActivityWrf;
        if (touchActivityWrf == null) {
            return null;
        }
        return touchActivityWrf.get();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only down and up events update the reference; moves and cancels leave the last value in
        // place.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            sTouchActivityWrf = new WeakReference<Activity>(this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
