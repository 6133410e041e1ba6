package com.alibaba.wireless.cookie;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;

/**
 * Puts the member's login state into the web cookies of the app's domains, so H5 pages see the
 * same user as the app: after a login the user id, login id and session go in; when not logged in
 * they are expired. Called after every final login outcome.
 */
public final class CookieInjector {

    private static final String TAG = "CookieInjector";
    static final String[] DOMAINS = {".1688.com", ".m.1688.com"};
    static final String COOKIE_USER_ID = "__cn_logon_id__";
    static final String COOKIE_LOGIN_ID = "__last_loginid__";
    static final String COOKIE_SID = "cookie2";
    private static final CookieInjector INSTANCE = new CookieInjector();

    private CookieInjector() {
    }

    public static CookieInjector getInstance() {
        return INSTANCE;
    }

    public void injectorCookie() {
        CookieManager cookieManager;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Throwable e) {
            // No web view provider in this process.
            Log.w(TAG, "no cookie manager: " + e.getMessage());
            return;
        }
        AliMemberService member = AliMemberHelper.getService();
        boolean login = member != null && member.isLogin();
        for (String domain : DOMAINS) {
            String url = "https://" + domain.substring(1);
            if (login) {
                set(cookieManager, url, domain, COOKIE_USER_ID, member.getUserId());
                set(cookieManager, url, domain, COOKIE_LOGIN_ID, member.getLoginId());
                set(cookieManager, url, domain, COOKIE_SID, member.getSid());
            } else {
                expire(cookieManager, url, domain, COOKIE_USER_ID);
                expire(cookieManager, url, domain, COOKIE_LOGIN_ID);
                expire(cookieManager, url, domain, COOKIE_SID);
            }
        }
        cookieManager.flush();
    }

    private static void set(CookieManager cm, String url, String domain, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            expire(cm, url, domain, name);
            return;
        }
        cm.setCookie(url, name + "=" + value + "; Domain=" + domain + "; Path=/");
    }

    private static void expire(CookieManager cm, String url, String domain, String name) {
        cm.setCookie(url, name + "=; Domain=" + domain + "; Path=/; Max-Age=0");
    }
}
