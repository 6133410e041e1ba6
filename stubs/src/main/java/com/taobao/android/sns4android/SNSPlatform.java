// Stand-in for the third-party sign-in (SNS) SDK: supported platforms.
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_ALIPAY, PLATFORM_WEIXIN, PLATFORM_QQ, PLATFORM_WEIBO, PLATFORM_TAOBAO
}
