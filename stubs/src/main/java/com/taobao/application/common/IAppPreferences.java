// Stand-in for the APM SDK: read-only app state the APM keeps (isInBackground, deviceLevel, ...).
package com.taobao.application.common;

public interface IAppPreferences {
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    String getString(String key, String defaultValue);
}
