/*
 * Classifies the intent that opened the app into a launch type: 0 when nothing applies, 2 for a
 * weex page, 1 for an H5 page and 3 for any other target. determineLaunchType first rejects push
 * launches, empty data and disallowed schemes. It then runs the two page checks, each of which
 * URL-decodes the data string once, reads a query parameter and falls back to the raw data string.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;

import java.net.URLDecoder;

/**
 * app每次打开总要启动一个activity，我们需要根据跳转的activity来决定在app启动时显示什么内容。本类就是为决定启动时显示什么内容提供支持。
 */
public class LaunchTypeManagerUtil {
    private static final String TAG = "LaunchTypeManagerUtil";
    private static final String KEY_WEEX = "wh_weex";
    private static final String WEEX_FlAG = "true";
    private static final String KEY_BIZ = "amug_biz";
    private static final String H5_FlAG = "growth";
    private static final String PUSH_CLASS_NAME = "NotifyClickActivity";


    /**
     * 用于确定我们的app在启动时应该显示在什么页面
     *
     * @param context 上下文
     * @param intent  启动app的intent
     * @return 0: 未处理, 1: h5, 2: weex, 3: native
     */
    public static int determineLaunchType(Context context, Intent intent) {
        int launchType = 0;

        if (null != context && null != intent && !isPushLaunch(intent) && !TextUtils.isEmpty(intent.getDataString()) && isTargetPageUrlLawful(intent)) {
            // Weex is checked first, so a URL that carries both markers counts as weex.
            if (isTargetPageWeex(intent)) {
                launchType = 2;
            } else if (isTargetPageH5(intent)) {
                launchType = 1;
            } else {
                launchType = 3;
            }
        }

        return launchType;
    }


    private static boolean isPushLaunch(Intent intent) {
        if (intent == null)
            return false;

        // Only explicit intents whose component class name contains the push activity name count
        // as push launches; an intent with no component never does.
        return intent.getComponent() != null && intent.getComponent().getClassName().contains(PUSH_CLASS_NAME);
    }

    private static boolean isTargetPageH5(Intent intent) {
        Uri parseUri = Uri.parse(parseTargetPageUrl(intent));
        String biz = "";
        try {
            biz = parseUri.getQueryParameter(KEY_BIZ);
        } catch (Exception e) {
            Log.e("LaunchTypeManagerUtil isTargetPageH5 ", "Exception: " + e + "was happened when get biz param from url: " + parseUri.toString());
        }
        // When the parameter is missing, the whole raw data string is compared instead, so that
        // string would have to equal the flag exactly.
        biz = TextUtils.isEmpty(biz) ? (!TextUtils.isEmpty(intent.getDataString()) ? intent.getDataString() : "") : biz;
        Log.d(TAG, "isTargetPageH5() with target page url: " + parseUri);
        return H5_FlAG.equals(biz);
    }

    private static boolean isTargetPageWeex(Intent intent) {
        Uri parseUri = Uri.parse(parseTargetPageUrl(intent));
        String whWeex = "";
        try {
            whWeex = parseUri.getQueryParameter(KEY_WEEX);
        } catch (Exception e) {
            Log.e("LaunchTypeManagerUtil isTargetPageWeex ", "Exception: " + e + "was happened when get weex param from url: " + parseUri.toString());
        }
        // The raw-string fallback lets the encoded check below find the marker inside an encoded
        // nested URL, where the decoded URL's own query has no wh_weex key. The match is
        // case-sensitive, so only lowercase escapes are found.
        whWeex = TextUtils.isEmpty(whWeex) ? (!TextUtils.isEmpty(intent.getDataString()) ? intent.getDataString() : "") : whWeex;
        Log.d(TAG, "isTargetPageWeex() with target page url: " + parseUri);

        // 正常的是wh_weex=true, 参数被编码时url中会出现%3fwh_weex%3dtrue
        return WEEX_FlAG.equals(whWeex) || whWeex.contains("%3fwh_weex%3dtrue");
    }

    /**
     * 仅允许http, https或自定义协议wireless1688
     */
    private static boolean isTargetPageUrlLawful(Intent intent) {
        if (TextUtils.isEmpty(intent.getDataString())) {
            return false;
        }

        final String scheme = Uri.parse(intent.getDataString()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "wireless1688".equalsIgnoreCase(scheme);
    }

    /**
     * 对intent中的Url做一次解码，获取到可用的Url。
     *
     * @return Url
     */
    private static String parseTargetPageUrl(Intent intent) {
        String h5Url = intent.getDataString();
        try {
            // URLDecoder also turns + into a space and throws on a malformed % escape; in that
            // case the catch keeps the raw string.
            h5Url = URLDecoder.decode(h5Url, "utf-8");
        } catch (Exception e) {
            Log.e("LaunchTypeManagerUtil parseTargetPageUrl ", "UnsupportedEncodingException: " + e + " happened when decode h5Url: " + h5Url);
        }

        return !TextUtils.isEmpty(h5Url) ? h5Url : intent.getDataString();
    }
}
