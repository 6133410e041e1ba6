/*
 * Starts RPSDK in the environment given by AliConfig.getENV_KEY: key 1 selects PRE, 0 selects
 * ONLINE, and any other value selects DAILY.
 */
package com.alibaba.wireless.common.user.mobile;

import android.app.Application;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.wireless.util.AliConfig;

import java.util.HashMap;

public class PRSdkInit {

    public static void init(Application application, HashMap<String, Object> loginConfigs) {
        int envKey = AliConfig.getENV_KEY();
        if (envKey == 1) {
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_PRE, application);
        } else if (envKey == 0) {
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_ONLINE, application);
        } else {
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_DAILY, application);
        }
    }
}
