package com.alibaba.wireless.roc.data;

/**
 * Marker for the typed data object a component renders.
 */
public interface ComponentData {
}
