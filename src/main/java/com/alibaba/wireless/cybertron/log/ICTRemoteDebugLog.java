/*
 * The sink behind CTRemoteLog. The three-string methods take error and info lines; the overloads
 * with a map also carry extra String-valued fields.
 */
package com.alibaba.wireless.cybertron.log;

import java.util.Map;

/**
 * Where cybertron's remote log lines go.
 */
public interface ICTRemoteDebugLog {

    void logi(String page, String arg, String msg);

    void loge(String pageId, String arg, String msg);

    void logi(String page, String arg, String msg, Map<String, String> args);

    void loge(String pageId, String page, String msg, Map<String, String> args);
}
