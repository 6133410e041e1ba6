package com.alibaba.wireless.core;

/**
 * Base of services whose heavy setup waits for first use: {@link #lazyInit} runs
 * {@link #doLazyInit} until one run completes, however often and from whichever threads it is
 * called; a call made while it runs returns after it.
 */
public abstract class LazyInitService implements Service {

    private volatile boolean lazyInited;

    @Override
    public void lazyInit() {
        if (lazyInited) {
            return;
        }
        synchronized (this) {
            if (lazyInited) {
                return;
            }
            doLazyInit();
            lazyInited = true;
        }
    }

    /** The deferred part of the set-up; empty by default. */
    public void doLazyInit() {
    }

    public boolean isLazyInited() {
        return lazyInited;
    }
}
