package com.taobao.taolive.sdk.ui.overlay;

/**
 * Told by FloatingWindowManager when a watched screen goes to the background and comes back.
 */
public interface IBackgroundListener {
    void onBackground();

    void onFront();
}
