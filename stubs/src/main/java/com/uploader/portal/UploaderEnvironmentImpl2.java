// Stand-in for the file uploader SDK: environment holder; the app key comes from UploaderGlobal for the set environment.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;
import com.uploader.export.UploaderGlobal;

public class UploaderEnvironmentImpl2 implements IUploaderEnvironment {
    private volatile int mEnvironment;

    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int environment) {
        mEnvironment = environment;
    }

    @Override
    public int getEnvironment() {
        return mEnvironment;
    }

    @Override
    public String getAppKey() {
        return UploaderGlobal.getAppKey(mEnvironment);
    }
}
