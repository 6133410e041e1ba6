/*
 * Callback with one method that receives page data as JSON.
 */
package com.alibaba.wireless.roc.component.listener;

import com.alibaba.fastjson.JSONObject;

public interface LinkageEventListener {
    void changeTheme(JSONObject pageData);
}
