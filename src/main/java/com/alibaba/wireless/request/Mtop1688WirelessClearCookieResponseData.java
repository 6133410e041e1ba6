package com.alibaba.wireless.request;

import com.alibaba.wireless.config.AliPayCookie;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Cookies to write after a clear: {@code aliPayCookie} holds the (expired) Alipay cookies for their
 * url, and {@code cookieList} the 1688 Set-Cookie strings for {@code url}.
 */
public class Mtop1688WirelessClearCookieResponseData implements IMTOPDataObject {
    private boolean success;
    private String url;
    private List<String> cookieList;
    private AliPayCookie aliPayCookie;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<String> cookieList) {
        this.cookieList = cookieList;
    }

    public AliPayCookie getAliPayCookie() {
        return aliPayCookie;
    }

    public void setAliPayCookie(AliPayCookie aliPayCookie) {
        this.aliPayCookie = aliPayCookie;
    }
}
