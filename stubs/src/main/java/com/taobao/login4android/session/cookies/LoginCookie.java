// Stand-in for the login SDK: one parsed cookie.
package com.taobao.login4android.session.cookies;

public class LoginCookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires;
    public boolean secure;
    public boolean httpOnly;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append('=').append(value == null ? "" : value);
        if (domain != null) {
            sb.append("; Domain=").append(domain);
        }
        if (path != null) {
            sb.append("; Path=").append(path);
        }
        if (expires > 0) {
            sb.append("; Expires=").append(new java.util.Date(expires).toGMTString());
        }
        if (secure) {
            sb.append("; Secure");
        }
        if (httpOnly) {
            sb.append("; HttpOnly");
        }
        return sb.toString();
    }
}
