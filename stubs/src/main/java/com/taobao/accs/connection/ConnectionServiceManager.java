// Stand-in for the ACCS push SDK: connection mode; the local stand-in has no all-weather (system-level) channel.
package com.taobao.accs.connection;

public class ConnectionServiceManager {
    private static final ConnectionServiceManager INSTANCE = new ConnectionServiceManager();
    private volatile boolean mAllWeather = false;

    public static ConnectionServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isAllWeather() {
        return mAllWeather;
    }

    public void setAllWeather(boolean allWeather) {
        this.mAllWeather = allWeather;
    }
}
