/*
 * Sends login funnel events to DataTrack under the LoginEvent scene and measures the time elapsed
 * since module init. initLoginModule sets the shared start time that both later calls subtract
 * from. clickLoginButton records the button type that trackLoginCallback later reports as
 * lastClickButton.
 */
package com.alibaba.wireless.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;

public class LoginMonitor {

    /**
     * Stays empty until clickLoginButton runs, and holds only the most recent button.
     */
    private static String lastClickButton = "";

    public static final String SCENE = "LoginEvent";

    public static final String LOGIN_MODULE_INIT = "login_module_init";

    public static final String LOGIN_BUTTON_CLICK = "login_button_click";

    public static final String LOGIN_CALLBACK_EVENT = "login_callback_event";

    /**
     * Stays zero until initLoginModule runs; until then the intervals equal the current epoch
     * milliseconds.
     */
    private static long initTime;

    public static void initLoginModule() {
        initTime = System.currentTimeMillis();
        DataTrack.getInstance().customEvent(SCENE, LOGIN_MODULE_INIT);
    }

    public static void clickLoginButton(String type, HashMap<String, String> args1) {
        lastClickButton = type;
        HashMap<String, String> buttonClickData = new HashMap<>();
        buttonClickData.putAll(args1);
        long init_click_interval = System.currentTimeMillis() - initTime;
        // A non-positive gap, such as after the clock is set backwards, is recorded as the text
        // Exception instead of a number.
        if (init_click_interval > 0) {
            buttonClickData.put("initToClickInterval", String.valueOf(init_click_interval));
        } else {
            buttonClickData.put("initToClickInterval", "Exception");
        }
        // Put after the caller's entries, so this key and the interval override any keys of the
        // same name in args1.
        buttonClickData.put("buttonType", type);
        DataTrack.getInstance().customEvent(SCENE, LOGIN_BUTTON_CLICK, buttonClickData);
    }

    public static void trackLoginCallback(Context activity, String loginResult, String loginType, String loginSource, String loginFrom) {
        HashMap<String, String> callbackData = new HashMap<>();
        long init_click_interval = System.currentTimeMillis() - initTime;
        if (init_click_interval > 0) {
            callbackData.put("initToLoginCallbackInterval", String.valueOf(init_click_interval));
        } else {
            callbackData.put("initToLoginCallbackInterval", "Exception");
        }
        callbackData.put("loginResult", loginResult);
        callbackData.put("loginType", loginType);
        callbackData.put("loginSource", loginSource);
        callbackData.put("loginFrom", loginFrom);
        callbackData.put("lastClickButton", lastClickButton);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cbuLoginSP", Context.MODE_PRIVATE);
        // The parameter is reused to hold the stored value, which defaults to undefine; the
        // argument itself was already recorded under loginSource.
        loginSource = sharedPreferences.getString("loginSource", "undefine");
        callbackData.put("SPLoginSource", loginSource);
        DataTrack.getInstance().customEvent(SCENE, LOGIN_CALLBACK_EVENT, callbackData);
    }
}
