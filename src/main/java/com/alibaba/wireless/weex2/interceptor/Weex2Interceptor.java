/*
 * Navigation interceptor that claims a URI only when wh_weex is "true" and weex_mode is "dom". It
 * then initializes the engine and picks an activity. halfScreen=true opens the half-screen
 * activity, transAnimation=zoom opens the transition activity with animation options, and any
 * other URI opens the plain activity. The zoom path starts its activity itself and falls back to
 * the plain activity when its data is missing or fails to parse.
 */
package com.alibaba.wireless.weex2.interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weex2.Weex2Init;
import com.alibaba.wireless.weex2.container.Weex2Activity;
import com.alibaba.wireless.weex2.container.Weex2HalfScreenActivity;
import com.alibaba.wireless.weex2.container.Weex2TransActivity;

public class Weex2Interceptor implements Interceptor {
    @Override
    public String getKey() {
        return "weex2";
    }

    @Override
    public void setConfig(String config) {

    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        // Any other combination of the two parameters returns false without starting anything.
        if (!("true".equals(uri.getQueryParameter("wh_weex"))) || !"dom".equals(uri.getQueryParameter("weex_mode"))) {
            return false;
        }
        Weex2Init.initWeex();
        // halfScreen is checked first, so it wins over transAnimation=zoom.
        if ("true".equals(uri.getQueryParameter("halfScreen"))) {
            intent.setClass(context, Weex2HalfScreenActivity.class);
        } else if ("zoom".equals(uri.getQueryParameter("transAnimation"))) {
            openTansAnimation(context, uri, intent);
            return true;
        } else {
            intent.setClass(context, Weex2Activity.class);
        }
        commonParams(uri, intent);
        context.startActivity(intent);
        return true;
    }

    /**
     * Each launch path gets these settings, including the current time stored under NavStart.
     */
    private static void commonParams(Uri uri, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(AppUtil.getPackageName());
        intent.setData(uri);
        intent.putExtra("NavStart", System.currentTimeMillis());
    }

    /**
     * Needs the animationData bundle extra and an initData JSON holding picRatio and mainPic. The
     * bundle is removed from the extras and passed only as launch options. For example,
     * {"picRatio":1.5,"mainPic":"a"} launches with is_loading=0 added to the URI, while a missing
     * key, a null picRatio, an empty mainPic or unparsable JSON downgrades.
     */
    private void openTansAnimation(Context context, Uri uri, Intent intent) {
        try {
            commonParams(uri, intent);
            Bundle options = null;

            intent.setClass(context, Weex2TransActivity.class);
            options = intent.getBundleExtra("animationData");
            intent.removeExtra("animationData");

            final String initData = uri.getQueryParameter("initData");

            if (options != null && uri != null) {
                final JSONObject dxData = (JSONObject) JSON.parse(initData);
                if (dxData != null && dxData.containsKey("picRatio") && dxData.containsKey("mainPic")) {
                    // A non-numeric picRatio makes getFloat throw, and the catch below turns that
                    // into a downgrade.
                    if (dxData.getFloat("picRatio") == null || TextUtils.isEmpty(dxData.getString("mainPic"))) {
                        downgrade(context, intent);
                    } else {
                        intent.setData(uri.buildUpon().appendQueryParameter("is_loading", "0").build());
                        ActivityCompat.startActivity(context, intent, options);
                    }
                    return;
                }
            }
            downgrade(context, intent);
        } catch (Exception e) {
            downgrade(context, intent);
        }
    }

    /**
     * Drops dxData and opens the plain activity, reusing the intent that already carries the
     * common settings.
     */
    private static void downgrade(Context context, Intent intent) {
        intent.removeExtra("dxData");
        intent.setClass(context, Weex2Activity.class);
        context.startActivity(intent);
    }
}
