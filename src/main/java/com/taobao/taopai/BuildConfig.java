package com.taobao.taopai;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.taobao.taopai";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "6.16.4.31-tb";
    public static final boolean RACE_DEFAULT = false;
    public static final String PD_NAME = "tb";
    // Git Hash
    /** value: 7727c9e */
    public static final String GIT_COMMIT = "7727c9e";
    public static final String DRAW_2D_ASSET_BUNDLE = "tixel/draw2d.txl1";
    public static final String FFMPEG_LIBRARY_NAME = "tbffmpeg";
}
