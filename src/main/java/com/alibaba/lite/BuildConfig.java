package com.alibaba.lite;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.lite";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 128;
    public static final String VERSION_NAME = "2.2.8";
    public static final String BUILD_ARCH_TYPE= "all";
}
