package com.alibaba.wireless.init.interactive;

/**
 * Listener of LaunchInteractiveManager: told when the app's start becomes interactive, when the
 * start completes, and when an interactive stage is skipped.
 */
public interface InteractiveCallback {

    void onLaunchInteractive();

    void onLaunchCompleted();

    void onLaunchSKIInteractive();
}
