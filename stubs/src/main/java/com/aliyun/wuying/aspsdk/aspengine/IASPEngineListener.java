// Stand-in for the cloud-desktop streaming SDK (wuying ASP engine): the engine's state callbacks.
package com.aliyun.wuying.aspsdk.aspengine;

/** Callbacks an engine makes about its connection and session. */
public interface IASPEngineListener {
    void onConnectionSuccess(int connectionId);

    void onConnectionFailure(int errorCode, String errorMessage);

    void onEngineError(int errorCode, String errorMessage);

    void onDisconnected(int reason);

    void onReconnect(int errorCode);

    void onFirstFrameRendered(long timeCostMs);

    void onPolicyUpdate(String policy);

    void onSessionSuccess();

    void onDisposed();
}
