package com.alibaba.wireless.net;

import com.alibaba.wireless.net.session.IRemoteLogin;

import java.util.Map;

/**
 * The session the net service signs requests with, read at call time: sid, ecode, user id, the
 * login bridge used when the gateway reports an expired session, and extra request parameters.
 */
public interface NetSingleServiceConfig {
    String getSid();

    String getEcode();

    String getUserId();

    IRemoteLogin getRemoteLogin();

    Map<?, ?> getExtraRequestParam();
}
