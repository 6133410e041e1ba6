/*
 * Keeps the WebView cookie store in step with cookies issued by backend calls. syncCookies and
 * removeAlipayCookies each send one request through the net service; on success, they write every
 * returned cookie string under the url given in the same response. syncAlipayCookie asks the login
 * library for fresh cookies and derives each cookie's url from its own domain and path attributes.
 * The cookie2 helpers only feed log lines and do not change what is written.
 */
package com.alibaba.wireless.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.wireless.config.AliPayCookie;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.request.Mtop1688WirelessClearCookieRequest;
import com.alibaba.wireless.request.Mtop1688WirelessClearCookieResponse;
import com.alibaba.wireless.request.Mtop1688WirelessClearCookieResponseData;
import com.alibaba.wireless.request.Mtop1688WirelessSyncCookieRequest;
import com.alibaba.wireless.request.Mtop1688WirelessSyncCookieResponse;
import com.alibaba.wireless.request.Mtop1688WirelessSyncCookieResponseData;
import com.alibaba.wireless.util.CollectionUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetThirdCookiesResponseData;
import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.login4android.session.cookies.LoginCookieUtils;

import java.util.List;

public class CookieUtils {

    private static final String PATH = "path";
    private static final String DOMAIN = "domain";

    public static void syncCookies() {
        try {
            Mtop1688WirelessSyncCookieRequest syncCookieRequest = new Mtop1688WirelessSyncCookieRequest();
            final NetService netService = ServiceManager.get(NetService.class);
            final NetRequest netRequest = new NetRequest(syncCookieRequest, Mtop1688WirelessSyncCookieResponse.class);
            netService.asynConnect(netRequest, new NetDataListener() {
                @Override
                public void onDataArrive(NetResult netResult) {
                    // A null payload returns here, before the flush. Any non-null response,
                    // successful or not, reaches the flush below.
                    Mtop1688WirelessSyncCookieResponse response = (Mtop1688WirelessSyncCookieResponse) netResult.getData();
                    if (response == null) {
                        return;
                    }
                    Mtop1688WirelessSyncCookieResponseData data = response.getData();
                    // 更新1688cookie
                    if (data != null && data.isSuccess()) {
                        List<String> cookielist = data.getCookieList();
                        String url = data.getUrl();

                        // These two lookups only feed the log lines; each returns "" when no
                        // cookie2 is found.
                        String cookie2FromDomain = getCookie2FromDomain("1688.com");
                        String cookie2FromResponse = getCookie2(cookielist);
                        Log.e("AliMemberServiceSupport", "cookie2FromDomain          = " + (TextUtils.isEmpty(cookie2FromDomain) ? "empty" : "present"));
                        Log.e("AliMemberServiceSupport", "cookie2FromCurrentResponse = " + (TextUtils.isEmpty(cookie2FromResponse) ? "empty" : "present"));

                        // An empty list or missing url writes nothing. Otherwise each string is
                        // set under the one url in list order, so a later cookie with the same
                        // name replaces an earlier one.
                        if (CollectionUtil.isEmpty(cookielist) || TextUtils.isEmpty(url)) {
                        } else {
                            for (int i = 0; i < cookielist.size(); i++) {
                                CookieManager.getInstance().setCookie(url, cookielist.get(i));
                            }
                        }

                    }
                    // Flushing persists the in-memory store, so cookies written above survive if
                    // the process ends.
                    CookieManager.getInstance().flush();
                }

                @Override
                public void onProgress(String desc, int progress, int total) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getCookie2(List<String> cookieList) {
        // Returns the first entry that parses to a cookie named cookie2, rendered with
        // LoginCookie.toString(). It returns "" for a null or empty list or when nothing matches.
        if (cookieList == null || cookieList.isEmpty()) return "";
        for (String cookieValue : cookieList) {
            LoginCookie cookie = LoginCookieUtils.parseCookie(cookieValue);
            if (cookie != null && "cookie2".equals(cookie.name)) {
                return cookie.toString();
            }
        }
        return "";
    }

    private static String getCookie2FromDomain(String domain) {
        // Queries the store with the bare domain rather than a full url, then parses each
        // ";"-separated pair the same way getCookie2 does.
        String cookieList = CookieManager.getInstance().getCookie(domain);
        if (cookieList == null) {
            return "";
        }
        String[] array = cookieList.split(";");
        for (String item : array) {
            LoginCookie cookie = LoginCookieUtils.parseCookie(item);
            if (cookie != null && "cookie2".equals(cookie.name)) {
                return cookie.toString();
            }
        }

        return "";
    }


    public static void syncAlipayCookie() {
        // Runs on a pool thread. Each returned cookie is written under the domain plus path parsed
        // from its own attributes; a cookie lacking either attribute is skipped.
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {

                // refreshAlipayCookie is called on the pool thread; a null response or null list
                // writes nothing.
                GetThirdCookiesResponseData response = Login.refreshAlipayCookie();
                if (response != null && response.returnValue != null) {
                    for (String cookie : response.returnValue) {
                        String url = parseUrl(cookie);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        CookieManager.getInstance().setCookie(url,cookie);
                    }
                }

            }
        });
    }

    public static void removeAlipayCookies() {
        try {
            Mtop1688WirelessClearCookieRequest request = new Mtop1688WirelessClearCookieRequest();
            final NetService netService = ServiceManager.get(NetService.class);
            final NetRequest netRequest = new NetRequest(request, Mtop1688WirelessClearCookieResponse.class);
            // On success, two lists are written in order: the payment cookies under their own url,
            // then the top-level list under data.getUrl(). Either list is skipped when it or its
            // url is empty, and no flush follows here, unlike syncCookies.
            netService.asynConnect(netRequest, new NetDataListener() {
                @Override
                public void onDataArrive(NetResult netResult) {
                    Mtop1688WirelessClearCookieResponse mtopResponse = (Mtop1688WirelessClearCookieResponse) netResult.getData();
                    if (mtopResponse == null) {
                        return;
                    }
                    Mtop1688WirelessClearCookieResponseData data = mtopResponse.getData();
                    if (data == null) {
                        return;
                    }
                    // 清空支付宝cookie, 再次写入
                    if (data.isSuccess()) {
                        AliPayCookie payCookie = data.getAliPayCookie();
                        if (payCookie != null && payCookie.getCookieList() != null) {
                            List<String> cookieList = payCookie.getCookieList();
                            String url = payCookie.getUrl();
                            if (CollectionUtil.isEmpty(cookieList) || TextUtils.isEmpty(url)) {

                            } else {
                                for (int i = 0; i < cookieList.size(); i++) {
                                    CookieManager.getInstance().setCookie(url, cookieList.get(i));
                                }
                            }
                        }


                        // 写入pid cookie
                        List<String> cookieList = data.getCookieList();
                        if (CollectionUtil.isEmpty(cookieList) || TextUtils.isEmpty(data.getUrl())) {

                        } else {
                            String url = data.getUrl();
                            for (int i = 0; i < cookieList.size(); i++) {
                                CookieManager.getInstance().setCookie(url, cookieList.get(i));
                            }
                        }
                    }
                }

                @Override
                public void onProgress(String desc, int progress, int total) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns domain followed by path, both taken from the cookie's attributes, or null when
     * either is missing or empty. Example: "k=v; domain=d; path=/p" gives "d/p". If an attribute
     * repeats, the last one wins.
     */
    private static String parseUrl(String cookieStr) {
        if (TextUtils.isEmpty(cookieStr)) {
            return null;
        }
        String[]  cookiePart = cookieStr.trim().split(";");
        if(cookiePart == null){
            return null;
        }

        String domain = null;
        String path = null;
        for (String tmp : cookiePart) {
            String tmpDomain = matchString(tmp.trim(), DOMAIN);
            if (!TextUtils.isEmpty(tmpDomain)) {
                domain = tmpDomain;
                // A part already matched as domain is not also tested as path.
                continue;
            }
            String tmpPath = matchString(tmp.trim(), PATH);
            if (!TextUtils.isEmpty(tmpPath)) {
                path = tmpPath;
            }
        }
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return null;
        }else {
            return domain + path;
        }
    }

    private static String matchString(String str, String key) {
        if (!TextUtils.isEmpty(str)) {
            // Splits at the first "=" only, so "path=/a=b" yields "/a=b". The key comparison is
            // exact and case-sensitive, so "Domain=d" does not match "domain". An empty value
            // returns "", which parseUrl treats as missing.
            int indexOf = str.indexOf("=");
            // attributes such as "HttpOnly" carry no value
            if (indexOf < 0) {
                return null;
            }
            int length = str.length();
            String start = str.substring(0, indexOf);
            String end = str.substring(indexOf + 1, length);
            if (!TextUtils.isEmpty(start) && start.equals(key)) {
                return end;
            }
        }
        return null;
    }
}
