// Stand-in for the live-room SDK: tells the players when the app goes to the background.
package com.taobao.taolive.sdk.core.interfaces;

public interface IAppBackgroundStrategy {
    interface IAppBackgroundListener {
        void onAppInBackgroud();

        void onAppInForeground();
    }

    void setAppBackgroundListener(IAppBackgroundListener listener);
}
