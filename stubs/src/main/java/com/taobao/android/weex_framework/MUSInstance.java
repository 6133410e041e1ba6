// Stand-in for the Weex 2 (MUS) SDK: a page instance.
package com.taobao.android.weex_framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.weex_framework.listeners.IWeexReportInfoListener;
import java.util.Map;

public interface MUSInstance {
    int getInstanceId();
    Context getUIContext();
    void addInstanceEnv(String key, String value);
    void setTag(String key, Object value);
    Object getTag(String key);
    void initWithURL(Uri uri);
    void render(JSONObject data, Map<String, Object> options);
    void renderByUrl(String pageUrl, String bundleUrl, JSONObject data, Map options);
    void refresh(JSONObject data, Map<String, Object> options);
    boolean isRenderCalled();
    void fireEvent(int source, String eventName, JSONObject data);
    void registerRenderListener(IMUSRenderListener listener);
    IMUSRenderListener getRenderListener();
    void removeRenderListener();
    void registerReportInfoListener(IWeexReportInfoListener listener);
    void updateViewport();
    double getPerformance(int type);
    void onActivityStart();
    void onActivityResume();
    void onActivityPause();
    void onActivityStop();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void destroy();
    boolean isDestroyed();
}
