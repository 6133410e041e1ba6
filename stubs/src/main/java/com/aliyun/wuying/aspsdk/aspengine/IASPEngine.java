// Stand-in for the cloud-desktop streaming SDK (wuying ASP engine): an engine that reaches no streaming service and reports that through its listeners.
package com.aliyun.wuying.aspsdk.aspengine;

import android.content.Context;

/** One streaming connection to a cloud desktop. */
public interface IASPEngine {

    /** Error code reported when start() is given no desktop id or no connection ticket. */
    int ERROR_INVALID_CONNECTION_ARGS = 0x10001;
    /** Error code reported when no streaming service can be reached (always, in this build). */
    int ERROR_NO_STREAMING_SERVICE = 0x10002;

    /** Connects to the desktop with this id using the connection ticket; the outcome comes through the listeners. */
    void start(String desktopId, String connectionTicket);

    /** Ends the connection; listeners hear onDisconnected if it was connected. */
    void stop();

    /** Ends the connection and frees the engine; listeners hear onDisposed. */
    void dispose();

    boolean isStarted();

    boolean isDisposed();

    void registerASPEngineListener(IASPEngineListener listener);

    void unregisterASPEngineListener(IASPEngineListener listener);

    void setAlignStreamResolutionWithSurfaceSize(boolean align);

    boolean isAlignStreamResolutionWithSurfaceSize();

    /** Lets the engine pick image quality by itself. */
    void setToSmartMode();

    boolean isSmartMode();

    boolean isTakePermissionReq();

    /** Builds engines with the options set on it. */
    class Builder {
        private boolean takePermissionReq = true;

        public Builder takePermissionReq(boolean take) {
            this.takePermissionReq = take;
            return this;
        }

        public IASPEngine build(Context context) {
            return new LocalAspEngine(context, takePermissionReq);
        }
    }
}
