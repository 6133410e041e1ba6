// Stand-in for the Weex 2 (MUS) SDK: APM monitor of an instance.
package com.taobao.android.weex_framework.performance;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import java.util.Map;

public interface IWMApmMonitorAdapter {
    void addBiz(String event, Map<String, Object> biz);
    void addProperty(String property, Object value);
    void addStats(String name, double value);
    void onAppear();
    void onDisappear();
    void onEnd();
    void onEvent(String event, Object value);
    void onStage(String stage, long stamp);
    void onStart(String instanceId);
    void onSubProcedureEvent(String procedure, String event);
    void onSubProcedureStage(String procedure, String stage);
    void setSubProcedureProperties(String procedure, String name, Object value);
    void setSubProcedureStats(String procedure, String name, double value);
    String parseReportUrl(String url);
    String toProcedureString();
    void pageApmAddBiz(int pageId, String bizName, JSONObject data);
    void pageApmAddProperty(int pageId, String key, String value);
    void pageApmOnStage(int pageId, String stage, long stamp);
    void registerApmCallback(int pageId, View view, IWeexApmCalculateListener listener);
}
