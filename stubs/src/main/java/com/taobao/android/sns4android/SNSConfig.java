// Stand-in for the third-party sign-in (SNS) SDK: one platform's settings.
package com.taobao.android.sns4android;

public class SNSConfig {
    public SNSPlatform platform;
    public String app_id;
    public String appsecret;
    public String scope;
    public String redirectUrl;
}
