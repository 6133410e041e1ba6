// Stand-in for the live-video SDK: the video surface view; no decoder here, so it is a plain container.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TaoLiveVideoView extends FrameLayout {
    public TaoLiveVideoView(Context context) {
        super(context);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
