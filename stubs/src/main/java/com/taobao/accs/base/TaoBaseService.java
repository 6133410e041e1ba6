// Stand-in for the ACCS push SDK: base class of the app's ACCS services; the local ACCSClient calls these hooks.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo info);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo info);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo info);

    public static class ExtraInfo {
        public Map<Integer, String> extHeader = new HashMap<>();
        public String connType = "local";
        public String fromPackage;
        public String fromHost;

        @Override
        public String toString() {
            return "ExtraInfo{connType=" + connType + ", extHeader=" + extHeader + "}";
        }
    }
}
