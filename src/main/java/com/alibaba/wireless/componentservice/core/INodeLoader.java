package com.alibaba.wireless.componentservice.core;

import android.util.SparseArray;

import java.util.List;

/**
 * Supplies route nodes registered at build time: the service table (hash of the service interface
 * name to route path) and the node providers of one group.
 */
public interface INodeLoader {

    SparseArray<String> collectAllServices();

    List<INodeProvider> loadNodesInGroup(String groupName);
}
