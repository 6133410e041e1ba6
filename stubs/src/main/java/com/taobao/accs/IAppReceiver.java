// Stand-in for the ACCS push SDK: the app-side receiver bound with bindApp; it names the services by id.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    /** serviceId -> class name of the TaoBaseService that handles it. */
    Map<String, String> getAllServices();

    String getService(String serviceId);

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);
}
