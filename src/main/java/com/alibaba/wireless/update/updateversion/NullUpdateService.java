/*
 * Implements UpdateService with every method empty: init, the lifecycle calls, version checks and
 * update setup all do nothing, and checkVersion never invokes the callback it is given. It fits
 * wherever an UpdateService is required and no update work should happen.
 */
package com.alibaba.wireless.update.updateversion;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

public class NullUpdateService implements UpdateService {
    @Override
    public void init(Context context, ServiceConfig config) {

    }

    @Override
    public void destory() {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void checkVersion(Callback callback) {

    }

    @Override
    public void initSilent() {

    }

    @Override
    public void initExecute(Context context, boolean isAutoUpload, boolean isAutoDownload, boolean isForceDownload) {

    }

    @Override
    public void initUpdate(Context context, String channel, String appKey, int pollingTime) {

    }
}
