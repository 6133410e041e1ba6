package com.alibaba.wireless.componentservice.component;

/**
 * The component navigation service; its settings (componentservice.Config) carry a callback of
 * this type.
 */
public interface Navigator {
    interface Callback {
    }
}
