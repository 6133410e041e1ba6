package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A NetDataListener that hands the response's data object to the main thread. For a response
 * object that wraps its payload (an mtop BaseOutDo), the payload ("data") is passed; a failed
 * request arrives as null. The source passed along is the NetResult (null for progress).
 *
 * @param <T> the type of the response's data
 */
public abstract class V5RequestListener<T> implements NetDataListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onUIDataArrive(Object source, T data);

    public abstract void onUIProgress(Object source, String message, int current, int total);

    @Override
    public final void onDataArrive(final NetResult netResult) {
        final T data = extract(netResult);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onUIDataArrive(netResult, data);
            }
        });
    }

    @Override
    public final void onProgress(final String desc, final int progress, final int total) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onUIProgress(null, desc, progress, total);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T extract(NetResult netResult) {
        if (netResult == null || !netResult.isSuccess() || !netResult.isApiSuccess()) {
            return null;
        }
        Object data = netResult.getData();
        if (data instanceof BaseOutDo) {
            data = ((BaseOutDo) data).getData();
        }
        return (T) data;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
