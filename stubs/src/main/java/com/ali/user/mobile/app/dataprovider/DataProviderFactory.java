// Stand-in for the login UI SDK: holds the provider that Login.init received.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static volatile DataProvider sProvider;

    public static void setDataProvider(DataProvider provider) {
        sProvider = provider;
    }

    public static DataProvider getDataProvider() {
        if (sProvider == null) {
            synchronized (DataProviderFactory.class) {
                if (sProvider == null) {
                    sProvider = new DataProvider();
                }
            }
        }
        return sProvider;
    }

    /** The provider's context, or the running application when Login.init hasn't run yet. */
    public static Context getApplicationContext() {
        DataProvider provider = sProvider;
        if (provider != null && provider.getContext() != null) {
            return provider.getContext();
        }
        return currentApplication();
    }

    static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
