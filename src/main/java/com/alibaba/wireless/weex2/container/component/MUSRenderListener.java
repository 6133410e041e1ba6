/*
 * Logs each lifecycle callback of a rendering instance under one tag and then hands it on
 * unchanged to an optional inner listener. While no inner listener is set, callbacks are only
 * logged. Weex2RecycleComponent keeps one final instance of this class and registers it on its
 * rendering instance. Swapping the inner listener through setInnerRenderListener therefore
 * redirects later events without registering anything again on the instance.
 */
package com.alibaba.wireless.weex2.container.component;

import com.alibaba.wireless.core.util.Log;
import com.taobao.android.weex_framework.IMUSRenderListener;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.MUSInstance;

public class MUSRenderListener implements IMUSRenderListener {
    public static final String TAG = "MUSRenderListener";
    /**
     * Null until set; every callback checks it before forwarding, so events that arrive earlier
     * are logged and then dropped.
     */
    private IMUSRenderListener mInnerRenderListener;

    /**
     * Replaces any previous inner listener; passing null stops forwarding while logging continues.
     */
    public void setInnerRenderListener(IMUSRenderListener renderListener) {
        this.mInnerRenderListener = renderListener;
    }

    @Override
    public void onForeground(MUSInstance instance) {
        Log.i(TAG, "onForeground");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onForeground(instance);
        }
    }

    @Override
    public void onPrepareSuccess(MUSInstance instance) {
        Log.i(TAG, "onPrepareSuccess");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onPrepareSuccess(instance);
        }
    }

    @Override
    public void onRenderSuccess(MUSInstance instance) {
        Log.i(TAG, "onRenderSuccess");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onRenderSuccess(instance);
        }
    }

    @Override
    public void onRenderFailed(MUSInstance instance, int code, String errorInfo, boolean isDowngrade) {
        Log.i(TAG, "onRenderFailed");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onRenderFailed(instance, code, errorInfo, isDowngrade);
        }
    }

    @Override
    public void onRefreshSuccess(MUSInstance instance) {
        Log.i(TAG, "onRefreshSuccess");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onRefreshSuccess(instance);
        }
    }

    @Override
    public void onRefreshFailed(MUSInstance instance, int code, String errorInfo, boolean isDowngrade) {
        Log.i(TAG, "onRefreshFailed");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onRefreshFailed(instance, code, errorInfo, isDowngrade);
        }
    }

    @Override
    public void onJSException(MUSInstance instance, int code, String errorInfo) {
        Log.i(TAG, "onJSException");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onJSException(instance, code, errorInfo);
        }
    }

    @Override
    public void onFatalException(MUSInstance instance, int code, String errorInfo) {
        Log.i(TAG, "onFatalException");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onFatalException(instance, code, errorInfo);
        }
    }

    @Override
    public void onDestroyed(MUSDKInstance instance) {
        Log.i(TAG, "onDestroyed");
        if (null != mInnerRenderListener) {
            mInnerRenderListener.onDestroyed(instance);
        }
    }
}
