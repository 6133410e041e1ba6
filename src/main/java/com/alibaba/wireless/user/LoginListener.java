package com.alibaba.wireless.user;

/**
 * Told of each login outcome. A listener whose {@link #isOnlyCallback()} is true is removed after
 * its first call.
 */
public interface LoginListener {
    void success();

    void failured();

    void cancel();

    /** The session was ended: logout or the account was signed in elsewhere. */
    void weedout();

    boolean isOnlyCallback();
}
