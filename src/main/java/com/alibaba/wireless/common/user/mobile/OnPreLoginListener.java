package com.alibaba.wireless.common.user.mobile;

/**
 * Told right before the member service starts a login, so callers can prepare (e.g. load the
 * login A/B config) first.
 */
public interface OnPreLoginListener {

    void onPreLogin();
}
