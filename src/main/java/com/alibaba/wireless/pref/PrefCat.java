/*
 * Loads the pref_cat native library on first use and gates native calls on it. Success is cached,
 * and a failed load is tried again on the next call.
 */
package com.alibaba.wireless.pref;

public class PrefCat {

    private static volatile boolean loaded = false;

    private PrefCat(){

    }

    public static boolean load(){
        if (!loaded) {
            synchronized (PrefCat.class) {
                try {
                    System.loadLibrary("pref_cat");
                    loaded = true;
                } catch (Throwable throwable) {
                    loaded = false;
                }
            }
        }
        return loaded;
    }

    public static void enablePrefLog(boolean val) {
        if (load()) {
            enableLog(val);
        }
    }

    private static native void enableLog(boolean flag);
}
