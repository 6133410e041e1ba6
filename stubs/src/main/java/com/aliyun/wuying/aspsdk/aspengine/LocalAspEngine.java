// Stand-in for the cloud-desktop streaming SDK (wuying ASP engine): the engine itself; there is no streaming service, so a start reports a connection failure.
package com.aliyun.wuying.aspsdk.aspengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.wuying.aspsdk.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the options code sets; callbacks arrive later on the main thread, as the SDK's do. */
final class LocalAspEngine implements IASPEngine {
    private static final String TAG = "ASPEngine";

    private final boolean takePermissionReq;
    private final CopyOnWriteArrayList<IASPEngineListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean alignWithSurface = true;
    private boolean smartMode;
    private boolean started;
    /**
     * Nothing here sets connected to true, so stop and dispose never post onDisconnected, unlike
     * an engine that really reached its desktop.
     */
    private boolean connected;
    private boolean disposed;

    LocalAspEngine(Context context, boolean takePermissionReq) {
        this.takePermissionReq = takePermissionReq;
    }

    @Override
    public void start(String desktopId, String connectionTicket) {
        if (disposed) {
            post(l -> l.onEngineError(ERROR_INVALID_CONNECTION_ARGS, "engine disposed"));
            return;
        }
        started = true;
        if (desktopId == null || desktopId.isEmpty() || connectionTicket == null || connectionTicket.isEmpty()) {
            LogUtil.e(TAG, "start without desktop id or ticket");
            post(l -> l.onConnectionFailure(ERROR_INVALID_CONNECTION_ARGS, "desktop id or connection ticket missing"));
            return;
        }
        // No connection is ever made here. A start with both arguments always gets
        // ERROR_NO_STREAMING_SERVICE, where the real engine would try to reach the cloud desktop
        // and could report onConnectionSuccess.
        LogUtil.i(TAG, "start " + desktopId + ": no streaming service reachable");
        post(l -> l.onConnectionFailure(ERROR_NO_STREAMING_SERVICE, "no streaming service for desktop " + desktopId));
    }

    @Override
    public void stop() {
        started = false;
        if (connected) {
            connected = false;
            post(l -> l.onDisconnected(0));
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        stop();
        disposed = true;
        post(IASPEngineListener::onDisposed);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void registerASPEngineListener(IASPEngineListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterASPEngineListener(IASPEngineListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setAlignStreamResolutionWithSurfaceSize(boolean align) {
        alignWithSurface = align;
    }

    @Override
    public boolean isAlignStreamResolutionWithSurfaceSize() {
        return alignWithSurface;
    }

    @Override
    public void setToSmartMode() {
        smartMode = true;
    }

    @Override
    public boolean isSmartMode() {
        return smartMode;
    }

    @Override
    public boolean isTakePermissionReq() {
        return takePermissionReq;
    }

    private interface Call {
        void on(IASPEngineListener listener);
    }

    /** Delivers to the listeners registered when the callback runs. */
    private void post(Call call) {
        main.post(() -> {
            for (IASPEngineListener l : listeners) {
                call.on(l);
            }
        });
    }
}
