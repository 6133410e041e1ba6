package com.alibaba.wireless.video.tool.practice.common.navigate;

import android.content.Context;
import android.net.Uri;

import com.alibaba.wireless.nav.Navn;

/**
 * Opens the video tools' other pages.
 */
public final class NavigateHelper {

    private NavigateHelper() {
    }

    /** Opens a web page (its title is the page's own). */
    public static void toWebViewActivity(Context context, String title, String url) {
        Navn.from(context).to(Uri.parse(url));
    }
}
