/*
 * Holds shared compile-time constants that other code reads: process name suffixes, a default key
 * and channel id, tracking names, a default package URL with its checksum and byte size, resource
 * ids, page URLs and intent extra keys.
 */
package com.alibaba.lite.base;

public class Constants {

    /**
     * Both process names start with a colon, which is the Android form for a process name private
     * to the app.
     */
    public static final String PROCESS_NAME_CHANNEL = ":channel";

    public static final String PROCESS_NAME_PLUGIN = ":plugin";

    public static final String DEFAULT_APPKEY= "YOUR_APP_KEY";

    public static final String DEFAULT_CHANNEL_ID = "000000";

    public static final String TRACK_PAGE_NAME = "LITE_ALIBABA";

    public static final String TRACK_PREFIX_NAME = "LITE_ALIBABA_";

    public static final String DEFAULT_URL = "https://cdn.example/apk/11.12.1.0/app_default_11.12.1.0_release_abi64.apk";

    public static final String DEFAULT_MD5 = "F0280ADC99FD0E6D09D49F8796A1E793";

    public static final String DEFAULT_IDENTI = "lite-alibaba-android";

    /**
     * The size is in bytes, about 96.9 MiB (101598936 / 1048576).
     */
    public static final long DEFAULT_FILE_SIZE = 101598936L;

    //手机网页链接过来
    public static final String OUT_LINK_URL = "out_link_url";
    public static final String OUT_CLIP_TXT = "out_clip_txt";


    public static final String TTID_PART = "@1688ai_android_";

    public static final String HOME_REQ_RESOURCE_ID = "2847982";
    public static final String MINE_REQ_RESOURCE_ID = "2853885";

    public static final String NEW_PERSON = "https://pages.example/newcomer/index.html?wh_pha=true&__existtitle__=1&from=jxb";

    public static final String BENEFIT_URL = "https://promo.example/benefit.html?from=jxb";

    public static final String INPUT_REC_ICON = "https://img.example/icons/input_rec.png";

    /**
     * The key and the value are plain strings, so readers must compare them with equals.
     */
    public static final String INTENT_KEY_FROM = "from";
    public static final String ACTIVITY_FROM_WELCOME = "from_welcome";

}
