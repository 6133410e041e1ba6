// Stand-in for the login SDK: whether a login flow is in progress.
package com.taobao.login4android.constants;

public class LoginStatus {
    private static volatile boolean sLogining;

    public static boolean isLogining() {
        return sLogining;
    }

    public static void setLogining(boolean logining) {
        sLogining = logining;
    }
}
