/*
 * Observes the input stream and, once its video input surface exists, hands that surface to the
 * bitmap output extension as its output target. Start and stop events are only logged. release
 * passes through to the extension, so the owner has to call it when done.
 */
package com.taobao.taopai.business.cloudrender;

import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.trtc.api.ITrtcInputStream;

/**
 * artc input Stream callback.
 */
class ArtcInputHandler implements ITrtcInputStream.Observer{
    private static final String TAG = "CloudRender-ArtcInput";
    private BitmapOutputExtension mOutputExtension;

    public ArtcInputHandler(BitmapOutputExtension outputExtension) {
        mOutputExtension = outputExtension;
    }

    @Override
    public void onVideoInputInitialized(Surface surface) {
        mOutputExtension.setOutputSurface(surface);
        Log.i(TAG, "onVideoInputInitialized");
    }

    @Override
    public void onVideoInputStarted() {
        Log.i(TAG, "onVideoInputStarted");
    }

    @Override
    public void onVideoInputStoped() {
        Log.i(TAG, "onVideoInputStoped");
    }


    public void release(){
        mOutputExtension.release();
    }
}
