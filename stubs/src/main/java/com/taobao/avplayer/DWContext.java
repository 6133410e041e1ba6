// Stand-in for the video player SDK: what a player instance runs in (its activity, image adapter and front-cover switch).
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.common.IDWImageAdapter;

public class DWContext {
    private final Activity mActivity;
    public IDWImageAdapter mDWImageAdapter;
    private boolean mNeedFrontCover = true;

    public DWContext(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean isNeedFrontCover() {
        return mNeedFrontCover;
    }

    public void setNeedFrontCover(boolean needFrontCover) {
        mNeedFrontCover = needFrontCover;
    }
}
