// Stand-in for the login SDK: response of the Alipay cookie refresh, a list of Set-Cookie strings.
package com.taobao.login4android.biz.getAlipayCookies.mtop;

public class GetThirdCookiesResponseData {
    public String[] returnValue;
}
