package com.alibaba.wireless.sharelibrary.app;

import android.content.Intent;

import com.alibaba.wireless.sharelibrary.IBundleBase;

/**
 * The app bundle's service in {@link com.alibaba.wireless.sharelibrary.ApplicationBundleContext}:
 * what other parts need from the app shell, e.g. the intent that opens the home screen.
 */
public interface IApp extends IBundleBase {

    Intent getHomeIntent();
}
