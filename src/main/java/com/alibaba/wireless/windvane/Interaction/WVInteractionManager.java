/*
 * InterfaceManager reached through INSTANCE, which creates it on the first call and returns the
 * same object after that.
 */
package com.alibaba.wireless.windvane.Interaction;

public class WVInteractionManager extends InterfaceManager {
    private static WVInteractionManager sInstance;

    public WVInteractionManager() {
    }

    public static WVInteractionManager INSTANCE() {
        if (sInstance == null) {
            sInstance = new WVInteractionManager();
        }
        return sInstance;
    }
}
