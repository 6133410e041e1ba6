package com.alibaba.wireless.cyber.v2.component;

/**
 * Marker for a native component view that stands for a virtual node: NativeRenderer flags the
 * bound Component as virtual (Component.setVirtualNode(true)) before updating such a view.
 */
public interface IVirtualNode {
}
