package com.alibaba.wireless.locate;

/**
 * Keeps the last place the app located. The app asks for no location on its own, so until one is
 * set the last location is an empty one (no city), never null.
 */
public final class LocateManager {
    private static volatile LocateInfo sLastLocation = new LocateInfo();

    private LocateManager() {
    }

    public static LocateInfo getLastLocation() {
        return sLastLocation;
    }

    public static void setLastLocation(LocateInfo info) {
        sLastLocation = info == null ? new LocateInfo() : info;
    }
}
