package com.alibaba.wireless.windvane.lite.auth;

/**
 * Windvane API 鉴权接口
 */
public interface IAuthenticator {
    /**
     * 是否需要校验
     *
     * @return true-需要 false-不需要
     */
    boolean needAuth();
}
