// Stand-in for the login SDK: parses a cookie string ("name=value; Domain=..; Path=..").
package com.taobao.login4android.session.cookies;

public class LoginCookieUtils {
    public static LoginCookie parseCookie(String cookieString) {
        if (cookieString == null) {
            return null;
        }
        String[] parts = cookieString.split(";");
        String first = parts[0].trim();
        int eq = first.indexOf('=');
        if (eq <= 0) {
            return null;
        }
        LoginCookie cookie = new LoginCookie();
        cookie.name = first.substring(0, eq).trim();
        cookie.value = first.substring(eq + 1).trim();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int attrEq = part.indexOf('=');
            String key = (attrEq < 0 ? part : part.substring(0, attrEq)).trim().toLowerCase(java.util.Locale.ROOT);
            String val = attrEq < 0 ? null : part.substring(attrEq + 1).trim();
            switch (key) {
                case "domain":
                    cookie.domain = val;
                    break;
                case "path":
                    cookie.path = val;
                    break;
                case "secure":
                    cookie.secure = true;
                    break;
                case "httponly":
                    cookie.httpOnly = true;
                    break;
                case "expires":
                    try {
                        cookie.expires = java.util.Date.parse(val);
                    } catch (RuntimeException ignored) {
                        // keep 0
                    }
                    break;
                default:
                    break;
            }
        }
        return cookie;
    }
}
