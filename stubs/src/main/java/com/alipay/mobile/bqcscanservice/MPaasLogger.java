// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice;

/** Camera service log switch. */
public class MPaasLogger {
    private static volatile boolean registered = true;

    public static boolean isRegistered() {
        return registered;
    }

    public static void unRegisterBqcLogger() {
        registered = false;
    }
}
