// Stand-in for the DinamicX SDK: receives template download results from the engine.
package com.taobao.android.dinamicx.notification;

public interface IDXNotificationListener {
    void onNotificationListener(DXNotificationResult result);
}
