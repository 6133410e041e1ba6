package com.taobao.taolive.sdk.ui.overlay;

/**
 * Marks a screen whose going to the background FloatingWindowManager reports.
 */
public interface IObserverBackgroundState {
}
