package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Like V5RequestListener, with the two ways a call can bring nothing told apart, all on the main
 * thread: no answer from the network (onUINoNet), an answer without data (onUINoData, a failed API
 * call included), or the response's data object (its "data" for an mtop BaseOutDo).
 *
 * @param <T> the type of the response's data
 */
public abstract class V5RequestListener2<T> implements NetDataListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onUIDataArrive(Object source, T data);

    public abstract void onUINoData();

    public abstract void onUINoNet();

    public abstract void onUIProgress(Object source, String message, int current, int total);

    @Override
    @SuppressWarnings("unchecked")
    public final void onDataArrive(final NetResult netResult) {
        MAIN.post(() -> {
            if (netResult == null || !netResult.isSuccess()) {
                onUINoNet();
                return;
            }
            Object data = netResult.isApiSuccess() ? netResult.getData() : null;
            if (data instanceof BaseOutDo) {
                data = ((BaseOutDo) data).getData();
            }
            if (data == null) {
                onUINoData();
            } else {
                onUIDataArrive(netResult, (T) data);
            }
        });
    }

    @Override
    public final void onProgress(final String desc, final int progress, final int total) {
        MAIN.post(() -> onUIProgress(null, desc, progress, total));
    }
}
