// Stand-in for the single-sign-on SDK: the app facts sent along with an SSO request.
package com.taobao.android.sso.v2.launch;

public interface ISsoRemoteParam {
    String getAppKey();

    String getTtid();

    String getDeviceId();

    String getImei();

    String getImsi();

    String getServerTime();

    String getUmidToken();

    String getAtlas();
}
