/*
 * A lazily created singleton that reads the current login session. Most getters delegate to the
 * login SessionManager and return null when it is absent (checkSessionValid returns false). Member
 * id, login id, company, mobile and email come from the session's ext JSON under the "1688ext"
 * key, which is parsed again on every call. The login type is read from the private "userinfo"
 * preferences, and the head picture link is rebuilt with doubled slashes collapsed in its path.
 */
package com.alibaba.wireless.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BMemberModel;
import com.alibaba.wireless.core.util.Log;
import com.taobao.login4android.session.SessionManager;

public class LoginStorage {

    private SessionManager sessionManager;
    private SharedPreferences sharedPreferences;


    private LoginStorage() {
        init();
    }

    /**
     * Holder idiom: the JVM creates the instance, thread-safely, on the first getInstance call.
     * That also runs init, which reads DataProviderFactory's application context at that moment.
     */
    private static class LoginStorageInstance {
        private final static LoginStorage single = new LoginStorage();
    }

    public static LoginStorage getInstance() {
        return LoginStorageInstance.single;
    }

    private void init() {
        sessionManager = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        sharedPreferences = DataProviderFactory.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getUserId();
        }
    }

    public String getUserName() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getUserName();
        }
    }

    public String getSid() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getSid();
        }
    }

    public boolean checkSessionValid() {
        if (sessionManager == null) {
            return false;
        } else {
            return sessionManager.checkSessionValid();
        }
    }

    public String getEcode() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getEcode();
        }
    }

    public String getSsoToken() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getSsoToken();
        }
    }

    public String getToken() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getLoginToken();
        }
    }

    public String getNick() {
        if (sessionManager == null) {
            return null;
        } else {
            return sessionManager.getNick();
        }
    }


    /**
     * Each of these member getters parses the ext JSON again. A missing session, a missing
     * "1688ext" key or a JSON parse error gives null.
     */
    public String getMemberId() {
        B2BMemberModel model = getB2BInfo();
        if (model != null) {
            return model.getMemberId();
        }

        return null;
    }

    public String getLoginId() {
        B2BMemberModel model = getB2BInfo();
        if (model != null) {
            return model.getLoginId();
        }

        return null;
    }

    public String getCompany() {
        B2BMemberModel model = getB2BInfo();
        if (model != null) {
            return model.getCompanyName();
        }

        return null;
    }

    public String getMobile() {
        B2BMemberModel model = getB2BInfo();
        if (model != null) {
            return model.getMobile();
        }

        return null;
    }

    public String getEmail() {
        B2BMemberModel model = getB2BInfo();
        if (model != null) {
            return model.getEmail();
        }

        return null;
    }

    public String getLoginType() {
        // Returns an empty string when no login type was stored under "login_type".
        return sharedPreferences.getString("login_type", "");
    }

    public String getHeadPicImage() {
        // The link is split into its URI parts and rebuilt, with each "//" in the path replaced by
        // "/". Example: a link whose path is "/a//b.jpg" comes back with path "/a/b.jpg" and the
        // same scheme, authority, query and fragment.
        Uri uri = Uri.parse(sessionManager.getHeadPicLink());
        String schema = uri.getScheme();
        String host = uri.getAuthority();
        String port = uri.getPath();
        port = port.replace("//", "/");
        String params = uri.getQuery();
        String tag = uri.getFragment();
        return new Uri.Builder().scheme(schema).authority(host).path(port).query(params).fragment(tag).build().toString();
    }

    private B2BMemberModel getB2BInfo() {
        if (sessionManager == null) {
            return null;
        }
        B2BMemberModel model = null;
        try {
            JSONObject object = JSON.parseObject(sessionManager.getExtJson());
            if (object != null) {
                // The "1688ext" value is turned back into text with toString and then parsed into
                // B2BMemberModel, so it works whether the value is stored as a nested object or as
                // a JSON string.
                Object ext = object.get("1688ext");
                if (ext != null) {
                    model = JSON.parseObject(ext.toString(), B2BMemberModel.class);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and treated as having no member info. Exceptions other than
            // JSONException are not caught here.
            Log.e("B2BActionReceiver", "json parse error ", e);
        }
        return model;
    }
}
