// Stand-in for the login SDK: the signed-in session, kept in SharedPreferences; empty (not logged in) until a login sets it.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class SessionManager {
    private static final String PREFS = "login_session_stand_in";
    private static volatile SessionManager sInstance;

    private final SharedPreferences mPrefs;
    // In-memory copy used when no context was available.
    private final android.os.Bundle mMemory = new android.os.Bundle();

    private SessionManager(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        mPrefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionManager.class) {
                if (sInstance == null) {
                    sInstance = new SessionManager(context);
                }
            }
        }
        return sInstance;
    }

    private String get(String key) {
        if (mPrefs != null) {
            return mPrefs.getString(key, null);
        }
        return mMemory.getString(key);
    }

    private long getLong(String key) {
        if (mPrefs != null) {
            return mPrefs.getLong(key, 0L);
        }
        return mMemory.getLong(key, 0L);
    }

    /** True when a sid is stored and its expiry (if any) has not passed. */
    public boolean checkSessionValid() {
        if (TextUtils.isEmpty(get("sid"))) {
            return false;
        }
        long expires = getLong("sessionExpiredTime");
        return expires <= 0 || System.currentTimeMillis() < expires;
    }

    public String getSid() {
        return get("sid");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getNick() {
        return get("nick");
    }

    public String getEcode() {
        return get("ecode");
    }

    public String getSsoToken() {
        return get("ssoToken");
    }

    public String getLoginToken() {
        return get("loginToken");
    }

    public String getHeadPicLink() {
        return get("headPicLink");
    }

    public String getExtJson() {
        return get("extJson");
    }

    public long getSessionExpiredTime() {
        return getLong("sessionExpiredTime");
    }

    /**
     * Stores a signed-in session (what a successful login response would carry) and adds it to
     * the account history. expiresAtMillis 0 means no expiry.
     */
    public synchronized void setSessionInfo(String userId, String nick, String userName, String sid,
                                            String loginToken, String ecode, String ssoToken,
                                            String headPicLink, String extJson, long expiresAtMillis) {
        String[][] values = {
                {"userId", userId}, {"nick", nick}, {"userName", userName}, {"sid", sid},
                {"loginToken", loginToken}, {"ecode", ecode}, {"ssoToken", ssoToken},
                {"headPicLink", headPicLink}, {"extJson", extJson}};
        if (mPrefs != null) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (String[] kv : values) {
                editor.putString(kv[0], kv[1]);
            }
            editor.putLong("sessionExpiredTime", expiresAtMillis);
            editor.commit();
        } else {
            for (String[] kv : values) {
                mMemory.putString(kv[0], kv[1]);
            }
            mMemory.putLong("sessionExpiredTime", expiresAtMillis);
        }
        addHistory(userId, nick, sid, loginToken, headPicLink, extJson);
    }

    /** Drops the current session; the account history stays. */
    public synchronized void clearSessionInfo() {
        String[] keys = {"userId", "nick", "userName", "sid", "loginToken", "ecode", "ssoToken",
                "headPicLink", "extJson", "sessionExpiredTime"};
        if (mPrefs != null) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.commit();
        } else {
            for (String key : keys) {
                mMemory.remove(key);
            }
        }
    }

    /** Stored accounts, newest first. */
    public synchronized SessionList getSessionList() {
        SessionList list = new SessionList();
        String raw = get("history");
        if (TextUtils.isEmpty(raw)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject saved = array.getJSONObject(i);
                SessionModel model = new SessionModel();
                model.userId = saved.optString("userId", null);
                model.nick = saved.optString("nick", null);
                model.sid = saved.optString("sid", null);
                model.autoLoginToken = saved.optString("loginToken", null);
                model.headPicLink = saved.optString("headPicLink", null);
                model.loginTime = saved.optLong("loginTime");
                String ext = saved.optString("extJson", null);
                if (!TextUtils.isEmpty(ext)) {
                    JSONObject extObject = new JSONObject(ext);
                    Iterator<String> it = extObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        model.loginServiceExt.put(key, String.valueOf(extObject.get(key)));
                    }
                }
                list.sessionModels.add(model);
            }
        } catch (Exception e) {
            android.util.Log.w("SessionManager", "bad history", e);
        }
        return list;
    }

    private void addHistory(String userId, String nick, String sid, String loginToken,
                            String headPicLink, String extJson) {
        try {
            String raw = get("history");
            JSONArray old = TextUtils.isEmpty(raw) ? new JSONArray() : new JSONArray(raw);
            JSONArray array = new JSONArray();
            JSONObject entry = new JSONObject();
            entry.put("userId", userId);
            entry.put("nick", nick);
            entry.put("sid", sid);
            entry.put("loginToken", loginToken);
            entry.put("headPicLink", headPicLink);
            entry.put("extJson", extJson);
            entry.put("loginTime", System.currentTimeMillis());
            array.put(entry);
            for (int i = 0; i < old.length(); i++) {
                JSONObject saved = old.getJSONObject(i);
                if (userId == null || !userId.equals(saved.optString("userId", null))) {
                    array.put(saved);
                }
            }
            if (mPrefs != null) {
                mPrefs.edit().putString("history", array.toString()).commit();
            } else {
                mMemory.putString("history", array.toString());
            }
        } catch (Exception e) {
            android.util.Log.w("SessionManager", "cannot store history", e);
        }
    }
}
