// Stand-in for the live-room SDK: the room engine's status changes (TBLiveVideoEngine.STATUS_*).
package com.taobao.taolive.sdk.core.interfaces;

public interface IVideoStatusChangeListener {
    void onStatusChange(int status, Object data);
}
