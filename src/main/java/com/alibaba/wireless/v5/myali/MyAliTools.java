package com.alibaba.wireless.v5.myali;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.util.AppUtil;

/**
 * Helpers of the "My Alibaba" page. The page keeps the identity the user works in (buyer or
 * seller) in the preferences {@link #PREFS}, key {@link #KEY_IDENTITY}; this app is a buying app,
 * so a user counts as a buyer until the seller identity is stored.
 */
public class MyAliTools {

    public static final String PREFS = "myali_settings";
    public static final String KEY_IDENTITY = "identity";
    public static final String IDENTITY_BUYER = "buyer";
    public static final String IDENTITY_SELLER = "seller";

    private MyAliTools() {
    }

    public static boolean isBuyer() {
        Context app = AppUtil.getApplication();
        if (app == null) {
            return true;
        }
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return !IDENTITY_SELLER.equals(sp.getString(KEY_IDENTITY, IDENTITY_BUYER));
    }
}
