// Stand-in for the RTC SDK (a device/transport engine): the input stream's observer.
package com.taobao.trtc.api;

import android.view.Surface;

public interface ITrtcInputStream {
    interface Observer {
        void onVideoInputInitialized(Surface surface);

        void onVideoInputStarted();

        void onVideoInputStoped();
    }
}
