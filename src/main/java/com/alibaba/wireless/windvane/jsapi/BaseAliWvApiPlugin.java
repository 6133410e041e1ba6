package com.alibaba.wireless.windvane.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.windvane.AliWvApiPlugin;

/**
 * Base of the container's JS API plugins (share, pay, calendar, prefetch, ...). Same contract as
 * AliWvApiPlugin; its execute is the check the plugins run first: a call is taken while the
 * plugin's page is alive (true), and refused once the page is gone (false).
 */
public abstract class BaseAliWvApiPlugin extends AliWvApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return isAlive;
    }
}
