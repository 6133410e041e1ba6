/*
 * A lazily created singleton over the private "wirelessPreLoginInfo" preferences. It holds the
 * last login's type, nick and head picture, plus privacy-dialog and report timestamps and a
 * show-dialog flag. savePreLoginInfo records the current login from LoginStorage and the intent.
 * getPreLoginInfo returns the three values unchanged, and getPreLoginInfoToComponent maps them to
 * component keys. Both readers return null unless all three values are non-empty, and
 * clearPreLoginInfo wipes every key in the file.
 */
package com.alibaba.wireless.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import java.util.HashMap;

public class PreLoginInfoStorage {

    private SharedPreferences sharedPreferences;

    private PreLoginInfoStorage() {
        sharedPreferences = DataProviderFactory.getApplicationContext().getSharedPreferences("wirelessPreLoginInfo", Context.MODE_PRIVATE);
    }

    private static class PreLoginInfoStorageInstance {
        private static final PreLoginInfoStorage single = new PreLoginInfoStorage();
    }

    public static PreLoginInfoStorage getInstance() {
        return PreLoginInfoStorage.PreLoginInfoStorageInstance.single;
    }

    /**
     * Always returns true, so the experiment checks in savePreLoginInfo and getPreLoginInfo never
     * stop anything.
     */
    public boolean isHitExperiment() {
        return true;
    }

    /**
     * The privacy timestamp is written before the experiment and intent checks, so a null intent
     * still refreshes it while storing nothing else.
     */
    public void savePreLoginInfo(Intent intent) {

        //隐私弹窗
        saveLastPrivacyDialogTime();

        if(!isHitExperiment()){
            return;
        }

        if (intent != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A stored login type of "tokenlogin" is saved as "alipayAso"; any other type,
            // including an empty one, is saved unchanged. Only the nick comes from the intent; the
            // head picture comes from LoginStorage.
            if ("tokenlogin".equals(LoginStorage.getInstance().getLoginType())) {
                editor.putString("loginType", "alipayAso");
            } else {
                editor.putString("loginType", LoginStorage.getInstance().getLoginType());
            }
            String nick = intent.getStringExtra("nick");
            editor.putString("nick", nick);
            String headPic = LoginStorage.getInstance().getHeadPicImage();
            editor.putString("headPic", headPic);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new values for any read that follows at once.
            editor.apply();
        }
    }

    public HashMap<String, String> getPreLoginInfo() {
        if (!isHitExperiment()) {
            return null;
        }

        // If any of the three values is missing or empty, the method returns null, so a partial
        // save never produces a map.
        if (TextUtils.isEmpty(sharedPreferences.getString("loginType", ""))) {
            return null;
        }

        if (TextUtils.isEmpty(sharedPreferences.getString("nick", ""))) {
            return null;
        }

        if (TextUtils.isEmpty(sharedPreferences.getString("headPic", ""))) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>(3);
        String loginType = sharedPreferences.getString("loginType", "");
        String nick = sharedPreferences.getString("nick", "");
        String headPic = sharedPreferences.getString("headPic", "");
        if (!TextUtils.isEmpty(loginType) && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(headPic)) {
            map.put("loginType", loginType);
            map.put("nick", nick);
            map.put("headPic", headPic);
            Log.d("PreLoginInfoStorage", "getPreLoginInfo=success;" + "loginType:" + loginType + ";nick:" + nick + ";headPic:" + headPic);
            return map;
        } else {
            Log.d("PreLoginInfoStorage", "getPreLoginInfo=null;" + "loginType:" + loginType + ";nick:" + nick + ";headPic:" + headPic);
        }
        return null;
    }

    /**
     * Unlike getPreLoginInfo, this method has no experiment check, and it renames the keys for the
     * component: nick becomes nickName and headPic becomes userIcon.
     */
    public HashMap<String, String> getPreLoginInfoToComponent() {

        if (TextUtils.isEmpty(sharedPreferences.getString("loginType", ""))) {
            return null;
        }

        if (TextUtils.isEmpty(sharedPreferences.getString("nick", ""))) {
            return null;
        }

        if (TextUtils.isEmpty(sharedPreferences.getString("headPic", ""))) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>(4);
        String loginType = sharedPreferences.getString("loginType", "");
        String nick = sharedPreferences.getString("nick", "");
        String headPic = sharedPreferences.getString("headPic", "");
        if (!TextUtils.isEmpty(loginType) && !TextUtils.isEmpty(nick) && !TextUtils.isEmpty(headPic)) {
            // Example: "alipayAso" sets both memberLoginType and loginType to "alipay". "smsLogin"
            // keeps memberLoginType as "smsLogin" but sets loginType to "sim". Any other type is
            // copied to both keys.
            if ("alipayAso".equals(loginType)) {
                map.put("memberLoginType", "alipay");
                map.put("loginType", "alipay");
            } else if ("simLogin".equals(loginType)) {
                map.put("memberLoginType", "sim");
                map.put("loginType", "sim");
            } else if ("smsLogin".equals(loginType)) {
                map.put("memberLoginType", loginType);
                map.put("loginType", "sim");
            } else {
                map.put("memberLoginType", loginType);
                map.put("loginType", loginType);
            }
            map.put("nickName", nick);
            map.put("userIcon", headPic);
            // Every map this method returns carries isMemory set to "true".
            map.put("isMemory", "true");
            Log.d("PreLoginInfoStorage", "getPreLoginInfo=success;" + "loginType:" + loginType + ";nick:" + nick + ";headPic:" + headPic);
            return map;
        } else {
            Log.d("PreLoginInfoStorage", "getPreLoginInfo=null;" + "loginType:" + loginType + ";nick:" + nick + ";headPic:" + headPic);
        }
        return null;
    }

    /**
     * Clears every key in the file, including privacyTime, reportOtherAppsTime and
     * showPrivacyDialog. Afterwards getLastPrivacyDialogTime returns 0 and getShowPrivacyDialog
     * returns true.
     */
    public void clearPreLoginInfo() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveLastPrivacyDialogTime() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("privacyTime", System.currentTimeMillis());
        editor.apply();
    }
    public long getLastPrivacyDialogTime() {
        // 0 means no privacy time has been saved yet; PrivacyDialogManager shows the dialog in
        // that case.
        return sharedPreferences.getLong("privacyTime", 0);
    }

    public void saveLastReportOtherAppsInfoTime() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("reportOtherAppsTime", System.currentTimeMillis());
        editor.apply();
    }

    public long getLastReportOtherAppsInfoTime() {
        return sharedPreferences.getLong("reportOtherAppsTime", 0);
    }

    public void setShowPrivacyDialog(String showPrivacyDialog) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Boolean.parseBoolean gives true only for "true", ignoring case; null or any other text
        // stores false.
        editor.putBoolean("showPrivacyDialog", Boolean.parseBoolean(showPrivacyDialog));
        editor.apply();
    }
    public boolean getShowPrivacyDialog() {
        // Defaults to true when the flag has never been set or after clearPreLoginInfo.
        return sharedPreferences.getBoolean("showPrivacyDialog", true);
    }
}
