package com.alibaba.wireless.cyber.v2.lifecycle;

/**
 * A page's performance events: CPU boost and big-core binding, rebinding the same node, and the
 * view-holder cache (put, get, hit). Observers are keyed by getName(); events default to no-ops.
 */
public interface ICyberPerformanceLifecycle {

    String getName();

    default void onBindBigCore(int isSucceed) {
    }

    default void onBoostCpu(boolean isSucceed) {
    }

    default void onBindSameNode(int position, Object node) {
    }

    default void onPutViewHolderCache(int viewType, String template) {
    }

    default void onGetViewHolderCache(int viewType) {
    }

    default void onHitViewHolderCache(int viewType, String template) {
    }
}
