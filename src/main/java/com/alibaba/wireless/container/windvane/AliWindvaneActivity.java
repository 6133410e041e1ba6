/*
 * Hosts a web page whose address first passes through dealUrlBeforeLoad, which reads the page's
 * opening and closing animation from the query string, may rewrite shop links, and in debug builds
 * closes a page that is reopened too quickly. The chosen animation is kept in animConfig, which
 * onCreate and finish read. Two static fields hold the last debug url and its time, and every
 * instance shares them.
 */
package com.alibaba.wireless.container.windvane;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.web.AliBaseWebViewActivity;

public class AliWindvaneActivity extends AliBaseWebViewActivity {
    /**
     * Stays null until a processed url carries anim=baseBottom or forbidAnimate=true; later urls
     * without these parameters keep the earlier value.
     */
    private String animConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AliWindvanePageAnimConfig.NONE.equals(animConfig)) {
            overridePendingTransition(0, 0);
        } else if (AliWindvanePageAnimConfig.BASE_BOTTOM.equals(animConfig)) {
            overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_stay);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Non-Cyb builds get the default exit transition; for baseBottom or none, a second
        // override call follows it.
        if (!AppUtil.isCyb()) {
            overridePendingTransition(R.anim.v7_finish_reenter, R.anim.v7_finish_return);
        }
        if (AliWindvanePageAnimConfig.BASE_BOTTOM.equals(animConfig)) {
            overridePendingTransition(R.anim.anim_slide_stay, R.anim.anim_slide_down);
        } else if (AliWindvanePageAnimConfig.NONE.equals(animConfig)) {
            overridePendingTransition(0, 0);
        }
    }

    protected String dealUrlBeforeLoad(String url) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        extractAnimConfig(uri);

        if (Global.isDebug()) {
            long mDebugProba;
            // The first debug call only records the time, so the gap is 0 and the page is never
            // closed on it.
            if (mDebugLastActvitiyTime == 0) {
                mDebugLastActvitiyTime = System.currentTimeMillis();
                mDebugProba = 0;
            } else {
                mDebugProba = System.currentTimeMillis() - mDebugLastActvitiyTime;
                mDebugLastActvitiyTime = System.currentTimeMillis();
            }

            // A url that contains the given host and equals the previous one apart from its scheme
            // closes this activity if it comes within 1500 ms of the previous call; the url is
            // still returned.
            if (getRawUrl(url).equals(getRawUrl(mDebugLastActvitiyUrl)) && url.contains("air.1688.com")) {
                if (mDebugProba < 1500 && mDebugProba > 0) {
                    finish();
                }
            }
            mDebugLastActvitiyUrl = url;

        }

        if (AppUtil.isCyb()) {
            return url;
        }

        // If the conversion throws, url keeps the value it had before.
        try {
            //转换url
            url = ShopH5UrlHelper.convertUrlWithUrl(url);
        } catch (Throwable e) {
        }
        return url;
    }


    private void extractAnimConfig(Uri uri) {
        // forbidAnimate is checked second, so "?anim=baseBottom&forbidAnimate=true" ends as none.
        if (AliWindvanePageAnimConfig.BASE_BOTTOM.equals(uri.getQueryParameter("anim"))) {
            animConfig = AliWindvanePageAnimConfig.BASE_BOTTOM;
        }

        if ("true".equals(uri.getQueryParameter("forbidAnimate"))) {
            animConfig = AliWindvanePageAnimConfig.NONE;
        }
    }

    private static long mDebugLastActvitiyTime;
    private static String mDebugLastActvitiyUrl;

    private String getRawUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://")) {
            return url.replace("http://", "");
        } else if (url.startsWith("https://")) {
            return url.replace("https://", "");
        }
        return url;
    }
}
