package com.alibaba.wireless.update.updateversion;

import android.content.Context;

import com.alibaba.wireless.core.Service;

/**
 * The app service that checks for and installs new app versions. Handed out by
 * {@link com.alibaba.wireless.core.ServiceManager}.
 */
public interface UpdateService extends Service {

    /** Asks whether a newer version exists; the answer goes to the callback. */
    void checkVersion(Callback callback);

    /** Sets up checking without showing anything to the user. */
    void initSilent();

    void initExecute(Context context, boolean isAutoUpload, boolean isAutoDownload, boolean isForceDownload);

    void initUpdate(Context context, String channel, String appKey, int pollingTime);

    /**
     * Receives the answer of {@link #checkVersion}. No caller in the app reads an answer yet, so it
     * carries no callback methods.
     */
    interface Callback {
    }
}
