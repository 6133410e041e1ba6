/*
 * Exposes two static login flags, async SSO and skipping SSO on service login, both fixed at true
 * since nothing in the class changes them.
 */
package com.alibaba.wireless.config;

public class AliLoginConfigManager {
    private static boolean useAsyncSSO = true;
    private static boolean skipSSOWhenServiceLogin = true;

    public static boolean isUseAsyncSSO() {
        return useAsyncSSO;
    }

    public static boolean canSkipSSOWhenServiceLogin() {
        return skipSSOWhenServiceLogin;
    }
}
