/*
 * Tracks which unique popups are on screen as a set of tokens, each combining an activity with a
 * content URL stripped of its query. Show adds a token, dismiss removes it, and isShowing checks
 * for it. A null activity or URL makes show and dismiss do nothing and makes isShowing return
 * false.
 */
package com.alibaba.wireless.popwindow;

import android.app.Activity;
import android.net.Uri;

import java.util.LinkedHashSet;

public class UniquePopWindowManager {

    // 存储已经显示的唯一弹层
    private final LinkedHashSet<String> mShownPopWindows = new LinkedHashSet<>();

    private UniquePopWindowManager() {

    }

    public static UniquePopWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void onUniquePopWindowShow(Activity activity, String contentUrl) {
        if (activity == null || contentUrl == null) {
            return;
        }
        String token = getToken(activity, contentUrl);
        mShownPopWindows.add(token);
    }

    public void onUniquePopWindowDismiss(Activity activity, String contentUrl) {
        if (activity == null || contentUrl == null) {
            return;
        }
        String token = getToken(activity, contentUrl);
        mShownPopWindows.remove(token);
    }

    public boolean isShowing(Activity activity, String contentUrl) {
        if (activity == null || contentUrl == null) {
            return false;
        }
        String token = getToken(activity, contentUrl);
        return mShownPopWindows.contains(token);
    }

    /**
     * The activity's toString and the query-free URL form the token. Two URLs that differ only in
     * their query, such as ?a=1 and ?a=2 on one path, therefore count as the same popup in the
     * same activity.
     */
    private String getToken(Activity activity, String contentUrl) {
        Uri uri = Uri.parse(contentUrl);
        uri = uri.buildUpon().clearQuery().build();
        return String.format("%s_%s", activity, uri.toString());
    }


    private static class SingletonHolder {
        private static final UniquePopWindowManager INSTANCE = new UniquePopWindowManager();
    }

}
