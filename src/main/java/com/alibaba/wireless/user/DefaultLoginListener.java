/*
 * A LoginListener whose event methods all do nothing. Its only state is the isOnlyCallback flag,
 * which is false by default, fixed by the constructor and reported by isOnlyCallback().
 */
package com.alibaba.wireless.user;

public class DefaultLoginListener implements LoginListener {
    private boolean isOnlyCallback = false;

    public DefaultLoginListener() {

    }

    public DefaultLoginListener(boolean isOnlyCallback) {
        this.isOnlyCallback = isOnlyCallback;
    }

    @Override
    public void success() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void failured() {

    }

    @Override
    public void weedout() {

    }

    @Override
    public boolean isOnlyCallback() {
        return isOnlyCallback;
    }
}
