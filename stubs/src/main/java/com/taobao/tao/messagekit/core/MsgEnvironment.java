// Stand-in for the MessageKit SDK under PowerMsg: the environment it is bound to (app, device, app key, who is signed in).
package com.taobao.tao.messagekit.core;

import android.app.Application;

import java.util.Map;

public final class MsgEnvironment {
    public static Application application;
    public static String utdid;
    public static String appKey;
    public static int env;
    public static Map<Integer, String> bizTags;
    public static IInfo info;

    private MsgEnvironment() {
    }

    public interface IInfo {
        String returnUserId();

        String returnToken();

        String returnHost();

        Boolean returnIsDebug();
    }

    public static void bind(Application app, String deviceId, String key, int environment,
                            Map<Integer, String> tags, IInfo userInfo) {
        application = app;
        utdid = deviceId;
        appKey = key;
        env = environment;
        bizTags = tags;
        info = userInfo;
    }
}
