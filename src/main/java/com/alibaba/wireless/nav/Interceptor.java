package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拦截器接口
 */
public interface Interceptor {
    /**
     * 获取key
     */
    String getKey();

    /**
     * 拦截页面跳转, 最好是快速返回结果
     *
     * @param context context
     * @param uri     访问页面的Uri
     * @param intent  路由请求，包括activity跳转时所需的变量
     * @return true 拦截  false 不拦截
     */
    boolean intercept(Context context, Uri uri, Intent intent);

    /**
     * 该方法不推荐使用
     */
    @Deprecated
    void setConfig(String config);


    /**
     * 是否需要拦截
     *
     * @param context context
     * @param uri     访问页面的Uri
     * @param intent  路由请求，包括activity跳转时所需的变量
     * @return true 拦截  false 不拦截
     */
    default boolean shouldIntercept(Context context, Uri uri, Intent intent) {
        // By default this never asks to intercept. Navn's interception loop calls intercept(), not
        // this method.
        return false;
    }
}
